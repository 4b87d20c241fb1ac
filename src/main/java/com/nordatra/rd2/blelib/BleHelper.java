/*
 * Declares a public final class with no fields or methods.
 */
package com.nordatra.rd2.blelib;

public final class BleHelper {

}

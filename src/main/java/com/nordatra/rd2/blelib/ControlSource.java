package com.nordatra.rd2.blelib;

/**
 * Source of the control state when the manager is not in direct control mode.
 */
public interface ControlSource {

}

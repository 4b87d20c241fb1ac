/*
 * Holds two fixed integer resource IDs, set once in a static initializer.
 */
package com.midavan.robovation.icontroller;

public final class TextResIds {
    public final static int textResId;
    public final static int hintResId;
    static {
        textResId = 2131034117;
        hintResId = 2131034118;
    }
}

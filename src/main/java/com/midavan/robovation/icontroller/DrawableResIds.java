/*
 * Holds one fixed drawable resource ID, set in a static initializer.
 */
package com.midavan.robovation.icontroller;

public final class DrawableResIds {
    public final static int iconResId;

    static {
        iconResId = 2130837575;
    }
}

/*
 * Holds one fixed layout resource ID, set in a static initializer.
 */
package com.midavan.robovation.icontroller;

public final class LayoutResIds {
    public final static int layoutResId;

    static {
        layoutResId = 2130903042;
    }
}

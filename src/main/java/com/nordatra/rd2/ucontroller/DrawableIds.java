package com.nordatra.rd2.ucontroller;

/**
 * Holds the id of a bundled drawable resource.
 * NOTE: android resources are ints
 */
public final class DrawableIds {
    
    /**
     * Plain int resource id, so nothing checks it against the bundled resources at compile time.
     */
    public static final int drawableId = 2130837656;
}

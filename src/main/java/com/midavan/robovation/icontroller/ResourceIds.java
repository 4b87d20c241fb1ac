/*
 * Copies view ids from the app's generated R class so code in this package can name views of the
 * remote layout without importing R. iCon takes leftStick as the cursor it moves on each touch,
 * listens for clicks on white_rec and white_recplay, and flips the rec and recplay image pairs
 * through showState; the tests look up the same ids.
 */
package com.midavan.robovation.icontroller;

import com.nordatra.rd.ucontroller.uticoble.R;

/**
 * View ids of the remote layout, LayoutResIds.layoutResId.
 */
public final class ResourceIds {
    // sticks: direction stick, throttle knob, top of the throttle travel, trim marker
    public static final int leftStick = R.id.leftStick;
    public static final int rightStick = R.id.rightStick;
    public static final int anchorButton = R.id.anchorButton;
    public static final int indexButton = R.id.indexButton;

    // buttons
    public static final int rotate = R.id.rotate;
    public static final int landing = R.id.landing;
    public static final int lc = R.id.lc;
    public static final int rc = R.id.rc;
    public static final int pwr_ = R.id.pwr_;
    public static final int white_light = R.id.white_light;
    public static final int white_demo = R.id.white_demo;
    public static final int white_turbo = R.id.white_turbo;
    public static final int white_1 = R.id.white_1;
    public static final int white_2 = R.id.white_2;
    public static final int white_3 = R.id.white_3;
    public static final int white_g = R.id.white_g;
    /**
     * iCon's onClick tells these two buttons apart by comparing the clicked view's id with these
     * constants; any other clicked id only triggers onButtonHit.
     */
    public static final int white_rec = R.id.white_rec;
    public static final int white_recplay = R.id.white_recplay;

    // on / off images under the buttons
    public static final int light = R.id.light;
    public static final int light_ = R.id.light_;
    public static final int btn3 = R.id.btn3;
    public static final int btn3_ = R.id.btn3_;
    public static final int btn2 = R.id.btn2;
    public static final int btn2_ = R.id.btn2_;
    public static final int pwroff = R.id.pwroff;
    public static final int pwron = R.id.pwron;
    public static final int a_h = R.id.a_h;
    public static final int a_g = R.id.a_g;
    public static final int b_h = R.id.b_h;
    public static final int b_g = R.id.b_g;
    public static final int c_h = R.id.c_h;
    public static final int c_g = R.id.c_g;
    public static final int g_off = R.id.g_off;
    public static final int g_on = R.id.g_on;
    /**
     * showState makes the _on image of a pair visible and the _off image invisible, or the
     * reverse, so after each call one image of the pair shows: rec follows recording, recplay
     * follows replay.
     */
    public static final int rec_off = R.id.rec_off;
    public static final int rec_on = R.id.rec_on;
    public static final int recplay_off = R.id.recplay_off;
    public static final int recplay_on = R.id.recplay_on;
}

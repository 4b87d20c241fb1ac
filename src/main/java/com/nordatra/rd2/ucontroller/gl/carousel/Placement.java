package com.nordatra.rd2.ucontroller.gl.carousel;

/**
 * Where a CarouselItem sits on the screen.
 */
public enum Placement {
	HALF_BOTTOM, BOTTOM, HALF_TOP, TOP, CENTER, BOTTOM_LEFT, BOTTOM_RIGHT, BOTTOM_L, BOTTOM_R,
	BOTTOM_RIGHT_R, BOTTOM_RIGHT_R1, BOTTOM_RIGHT_R2, TOP_RIGHT, TOP_LEFT, HALF_CENTER_TOP,
	HALF_CENTER_TOP_x6, HALF_CENTER_BOTTOM, HALF_CENTER_BOTTOM_x6
}

/*
 * Carousel rings its cards around the y axis when horizontal and the x axis when vertical.
 */
package com.nordatra.rd2.ucontroller.gl.carousel;

public enum Orientation {
	HORIZONTAL, VERTICAL
};

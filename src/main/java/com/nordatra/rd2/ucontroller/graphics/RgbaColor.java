package com.nordatra.rd2.ucontroller.graphics;

/**
 * Plain mutable holder; Sprite passes the fields straight to glColor4f.
 */
public final class RgbaColor {
	
	/**
	 *Red color value, between 0 and 1.0 
	 */
	public float red;
	
	/**
	 *Green color value, between 0 and 1.0 
	 */
	public float green;

	/**
	 *Blue color value, between 0 and 1.0 
	 */
	public float blue;
	/**
	 *Alpha (transparency) color value, between 0 and 1.0 
	 */
	public float alpha;
}

/*
 * Chooses whether a WallBlock's quad lies in the XY or XZ plane.
 */
package com.nordatra.rd2.ucontroller.gl.block;

public enum BlockSide {
	WALL, GROUND
};

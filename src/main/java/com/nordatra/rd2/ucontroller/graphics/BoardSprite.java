package com.nordatra.rd2.ucontroller.graphics;

import android.content.Context;

import com.nordatra.rd2.ucontroller.graphics.shapes.RectangleSprite;

public final class BoardSprite extends RectangleSprite {
	
	/**
	 * Every board gets the same fixed arguments; only colorIndex differs.
	 */
	public BoardSprite(SceneNode xparent, GameRenderer xrenderer, Context xcontext, int colorIndex) {
		super(xparent, xrenderer, xcontext, colorIndex, 0.0f, 0.0f, -10.0f, 10.5f, 6.6f);
	}
	

}

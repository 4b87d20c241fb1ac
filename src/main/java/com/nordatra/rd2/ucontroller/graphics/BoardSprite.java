package com.nordatra.rd2.ucontroller.graphics;

import android.content.Context;

import com.nordatra.rd2.ucontroller.gl.block.WallBlock;

public final class BoardSprite extends WallBlock {
	
	/**
	 * Every board gets the same fixed arguments; only colorIndex differs.
	 */
	public BoardSprite(SceneNode xparent, GameRenderer xrenderer, Context xcontext, int colorIndex) {
		super(xparent, xrenderer, xcontext, null, colorIndex, 0.0f, 0.0f, -10.0f, 10.5f, 6.6f);
	}

	/**
	 * Scales the board to cover the view at its depth: with the eye at z 10 and the frustum's
	 * near plane 3 at half height 1, the half height there is (10 - z) / 3, and the half width
	 * that times the width/height ratio.
	 */
	public final void fillScreen() {
		float halfH = (10 - posZ) / 3;
		setScale(halfH * renderer.getDesignWidth() / renderer.getDesignHeight(), halfH, 0);
	}
}

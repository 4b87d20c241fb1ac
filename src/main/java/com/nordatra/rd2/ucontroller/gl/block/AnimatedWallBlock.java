/*
 * Wall block with no tint that starts a stretch animation when going from hidden to shown, and a
 * squash animation when going from shown to hidden, before WallBlock's own show or hide runs.
 */
package com.nordatra.rd2.ucontroller.gl.block;

import android.content.Context;

import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.graphics.SceneNode;

public class AnimatedWallBlock extends WallBlock {

	public AnimatedWallBlock(SceneNode parent, GameRenderer renderer, Context context, int texture, float x, float y,
			float z, float halfW, float halfH) {
		super(parent, renderer, context, null, texture, x, y, z, halfW, halfH);
		halfWidth = halfW;
		halfHeight = halfH;
	}

	@Override
	public final void show() {
		if (!visible) {
			startStretch();
		}

		super.show();
	}

	@Override
	public final void hide() {
		if (visible) {
			startSquash();
		}

		super.hide();
	}

}

package com.nordatra.rd2.ucontroller.gl.carousel;

import android.content.Context;

import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.graphics.SceneNode;
import com.nordatra.rd2.ucontroller.gl.block.WallBlock;

public final class CarouselCard extends WallBlock {

	public CarouselCard(SceneNode parent, GameRenderer renderer, Context context, int textureId) {
		this(parent, renderer, context, textureId, (byte) 0);
	}

	/**
	 * Card with half sizes .3 at z 1 and no tint. The byte only distinguishes this signature.
	 */
	private CarouselCard(SceneNode parent, GameRenderer renderer, Context context, int textureId, byte marker) {
		super(parent, renderer, context, null, textureId, 0, 0, 1, .3f, .3f);
	}

}

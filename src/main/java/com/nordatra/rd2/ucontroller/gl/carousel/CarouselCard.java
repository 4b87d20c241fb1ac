/*
 * Wall quad showing one texture, used as a carousel entry. Carousel's layout replaces its initial
 * position and rotation.
 */
package com.nordatra.rd2.ucontroller.gl.carousel;

import android.content.Context;

import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.graphics.SceneNode;
import com.nordatra.rd2.ucontroller.gl.block.WallBlock;

public final class CarouselCard extends WallBlock {

	/**
	 * Card with half sizes .3 at z 1 and no tint.
	 */
	public CarouselCard(SceneNode parent, GameRenderer renderer, Context context, int textureId) {
		super(parent, renderer, context, null, textureId, 0, 0, 1, .3f, .3f);
	}

}

/*
 * Abstract sprite base for blocks that adds an enabled flag, true by default, and a
 * package-private dirty flag. draw is final and only delegates to Sprite, so subclasses cannot
 * change drawing.
 */
package com.nordatra.rd2.ucontroller.gl.block;

import android.content.Context;

import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.graphics.RgbaColor;
import com.nordatra.rd2.ucontroller.graphics.SceneNode;
import com.nordatra.rd2.ucontroller.graphics.Sprite;

import javax.microedition.khronos.opengles.GL10;

public abstract class BaseBlock extends Sprite {

	protected boolean enabled = true;

	boolean dirty = false;

	public BaseBlock(SceneNode parent, GameRenderer renderer, Context context, RgbaColor color, float x, float y,
			float z) {
		super(parent, renderer, context, color, x, y, z);
	}

	@Override
	public final void draw(GL10 gl) {
		super.draw(gl);
	}
}

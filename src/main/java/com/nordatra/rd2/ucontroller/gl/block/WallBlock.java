/*
 * Builds a quad spanning -1..1 in 16.16 fixed point and scales it by the half sizes. Its vertices,
 * texture coordinates, shadow texture coordinates, per-vertex colors and two-triangle indices are
 * stored in direct buffers. The public constructor always builds the wall form in the XY plane. A
 * texture id of zero skips texture loading.
 */
package com.nordatra.rd2.ucontroller.gl.block;

import android.content.Context;

import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.graphics.RgbaColor;
import com.nordatra.rd2.ucontroller.graphics.SceneNode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WallBlock extends BaseBlock {

	BlockSide side = BlockSide.WALL;

	public WallBlock(SceneNode parent, GameRenderer renderer, Context context, RgbaColor color, int texture, float x,
			float y, float z, float halfW, float halfH) {
		this(parent, renderer, context, color, texture, x, y, z, halfW, halfH, BlockSide.WALL);
		halfWidth = halfW;
		halfHeight = halfH;

	}

	private WallBlock(SceneNode parent, GameRenderer renderer, Context context, RgbaColor color, int texture, float x,
			float y, float z, float halfW, float halfH, BlockSide side) {
		super(parent, renderer, context, color, x, y, z);
		this.side = side;

		// 1.0 in 16.16 fixed point
		int one = 1 << 16;

		// Corners run counterclockwise from bottom-left, seen from +z, as x, y, z triples with z
		// fixed at zero.
		int verticesOfXY[] = { -one, -one, 0, one, -one, 0, one, one, 0, -one, one, 0, };

		// The same four corners laid flat in the XZ plane, with y fixed at zero.
		int verticesOfXZ[] = { -one, 0, one, one, 0, one, one, 0, -one, -one, 0, -one, };

		// The v values here are flipped relative to shadowTexCoords.
		int texCoords[] = { 0, one, one, one, one, 0, 0, 0, };

		int shadowTexCoords[] = { 0, 0, one, 0, one, one, 0, one, };

		// Two triangles, 0-1-2 and 0-2-3, share the diagonal from corner 0 to corner 2 and cover
		// the quad.
		byte indices[] = { 0, 1, 2, 0, 2, 3 };

		switch (this.side) {
		case WALL: {
			// Four bytes per int; GL calls need direct buffers in native byte order.
			ByteBuffer vbb = ByteBuffer.allocateDirect(verticesOfXY.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			vertexBuffer = vbb.asIntBuffer();
			vertexBuffer.put(verticesOfXY);
			// Rewinding after put is needed, or GL would start reading at the end of the data.
			vertexBuffer.position(0);
			// The half sizes become the scale of the -1..1 quad, with zero on the flat z axis.
			setScale(halfW, halfH, 0);
		}

			break;
		case GROUND: {
			ByteBuffer vbb = ByteBuffer.allocateDirect(verticesOfXZ.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			vertexBuffer = vbb.asIntBuffer();
			vertexBuffer.put(verticesOfXZ);
			vertexBuffer.position(0);
			// Here y is the flat axis, and halfH scales z instead.
			setScale(halfW, 0, halfH);
		}
			break;
		}
		ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		texCoordBuffer = tbb.asIntBuffer();
		texCoordBuffer.put(texCoords);
		texCoordBuffer.position(0);

		ByteBuffer sb = ByteBuffer.allocateDirect(shadowTexCoords.length * 4);
		sb.order(ByteOrder.nativeOrder());
		shadowTexCoordBuffer = sb.asIntBuffer();
		shadowTexCoordBuffer.put(shadowTexCoords);
		shadowTexCoordBuffer.position(0);

		// RGBA per vertex: the first two vertices get alpha 0 and the last two alpha 0.5, while r,
		// g and b take the int one, 65536, converted to float.
		float vertexColors[] = { one, one, one, 0, one, one, one, 0, one, one, one, .5f, one, one, one, .5f };

		ByteBuffer vcbb = ByteBuffer.allocateDirect(vertexColors.length * 4);
		vcbb.order(ByteOrder.nativeOrder());
		colorBuffer = vcbb.asFloatBuffer();
		colorBuffer.put(vertexColors);
		colorBuffer.position(0);

		// Indices are single bytes, so this buffer needs no byte-order call.
		indexBuffer = ByteBuffer.allocateDirect(indices.length);
		indexBuffer.put(indices);
		indexBuffer.position(0);

		indexCount = indices.length;

		// With zero, textureResId keeps its inherited value and loadTexture is not called.
		if (texture != 0) {
			textureResId = texture;
			loadTexture();
		}

	}
}

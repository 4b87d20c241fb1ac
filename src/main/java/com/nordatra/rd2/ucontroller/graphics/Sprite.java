/*
 * Draws a node from GL_FIXED vertex data and byte indices, textured when textureResId is set and
 * otherwise in its flat color, then draws its child sprites under the same transform. Each draw
 * call first advances at most one running animation timer by one frame, so animations are counted
 * in frames. The start methods arm an 8-frame timer only when no timer is running, and the
 * per-frame steps come from setPosition and setScale. loadTexture uses the renderer's GL handle,
 * which onSurfaceCreated stores.
 */
package com.nordatra.rd2.ucontroller.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * A scene node drawn from indexed vertex buffers, either texture mapped or in
 * a flat color, with simple timed move, rotate and scale animations.
 * 
 */
public class Sprite extends SceneNode {

	/**
	 * Static, so the yaw axis is shared by every sprite; changing it turns all of them on their
	 * next draw.
	 */
	public static float axisX = 0.0f;
	public static float axisY = 1.0f;
	public static float axisZ = 0.0f;
	protected int indexCount;
	/**
	 * Read as GL_FIXED 16.16 values; when vertexBuffer is null no geometry is drawn but children
	 * still are.
	 */
	protected IntBuffer vertexBuffer;
	protected IntBuffer texCoordBuffer;
	/**
	 * Per-vertex RGBA floats, used only by the shadow pass.
	 */
	protected FloatBuffer colorBuffer;
	protected ByteBuffer indexBuffer;
	protected IntBuffer shadowTexCoordBuffer;
	protected float halfWidth;
	protected float halfHeight;
	float yaw;
	float pitch;
	protected int drawMode = GL10.GL_TRIANGLES;
	public int[] textureIdHolder = new int[1];
	public int textureId = 0;
	/**
	 * A nonzero value selects the textured path in draw and names the bitmap loadTexture uploads.
	 */
	public int textureResId = 0;
	protected float posX = 0f;
	protected float posY = 0f;
	protected float posZ = 0f;
	protected float scaleX = 1.0f;
	protected float scaleY = 1.0f;
	protected float scaleZ = 1.0f;
	/**
	 * One eighth of the scale given to setScale, so 8 grow frames double the size and 8 shrink
	 * frames reach zero.
	 */
	protected float scaleStepX = 0.0f;
	protected float scaleStepY = 0.0f;
	protected float scaleStepZ = 0.0f;
	/**
	 * Twice scaleStep, so the 4 frames stretch or squash spends on one axis add or remove that
	 * axis's full scale.
	 */
	float stepX = 0.0f;
	float stepY = 0.0f;
	float stepZ = 0.0f;
	float moveStepX = 0.0f;
	float moveStepY = 0.0f;
	float moveStepZ = 0.0f;
	/**
	 * Degrees per frame: 8 frames × 45 = 360, a full turn for spin and tilt.
	 */
	protected float rotateStep = 0.0f;
	/**
	 * Frames left for each animation; draw decrements the first nonzero one in its chain.
	 */
	byte slideDownTimer = 0;
	byte slideUpTimer = 0;
	byte rightTimer = 0;
	byte leftTimer = 0;
	byte raiseTimer = 0;
	byte lowerTimer = 0;

	byte tiltForwardTimer = 0;
	byte tiltBackTimer = 0;

	byte spinBackTimer = 0;
	byte spinForwardTimer = 0;
	byte shrinkTimer = 0;
	byte growTimer = 0;

	byte stretchTimer = 0;
	byte squashTimer = 0;

	// for holding rotations
	float rotateAxisX = 0.0f;
	float rotateAxisY = 0.0f;
	float rotateAxisZ = 0.0f;
	protected float rotateAngle = 0.0f;

	// flag for showing shadow
	boolean showShadow = false;

	float lastValue = 0f;
	float spare1 = 0f;
	float spare2 = 0f;

	/**
	 * A hidden sprite is still drawn while any timer runs, so an animation can finish on screen.
	 */
	protected boolean visible = true;

	protected GameRenderer renderer;
	protected Context context;
	protected SceneNode parent;
	protected RgbaColor color;

	/***
	 * Creates a Sprite configured with the Context for looking up resources, a
	 * renderer context for texturing and position specified in 3D space
	 */
	public Sprite(SceneNode xparent, GameRenderer xrenderer, Context xcontext,
			RgbaColor xcolor, float xposX, float xposY, float xposZ) {
		// setPosition first derives move steps from the position; the 0.5 values below then
		// replace them.
		renderer = xrenderer;
		context = xcontext;
		parent = xparent;
		color = xcolor;

		setPosition(xposX, xposY, xposZ);
		rotateStep = 45.0f;
		moveStepX = 0.5f;
		moveStepY = 0.5f;
		moveStepZ = 0.5f;
		// even up scaling step for all 3 axes
		setScale(1.0f, 1.0f, 1.0f);
	}

	// true when no animation timer is running
	private boolean isIdle() {
		// Byte operands are promoted to int, so the sum cannot wrap; zero means no animation is in
		// progress.
		return raiseTimer + slideDownTimer + slideUpTimer + lowerTimer
				+ rightTimer + leftTimer + tiltBackTimer + tiltForwardTimer
				+ spinBackTimer + spinForwardTimer + growTimer + shrinkTimer
				+ stretchTimer + squashTimer == 0;
	}

	public final void setPosition(float xposX, float xposY, float xposZ) {
		posX = xposX;
		lastValue = xposX;
		posY = xposY;
		lastValue = xposY;
		posZ = xposZ;
		lastValue = xposZ;
		// Sprites nearer the centre move faster: x = 2 gives (4 - 2) / 8 = 0.25 per frame, so 8
		// raise frames move 2 units, while x = 0 gives 0.5.
		moveStepX = (4 - Math.abs(xposX)) / 8;
		moveStepY = (4 - Math.abs(xposY)) / 8;
		moveStepZ = (4 - Math.abs(xposZ)) / 8;
	}

	public void draw(GL10 gl0) {
		float edge = 0;

		{
			// animation interpolation logic goes here
			if (raiseTimer > 0) {
				posY += moveStepY;
				raiseTimer--;
			} else if (lowerTimer > 0) {
				posY -= moveStepY;
				lowerTimer--;
			}

			else if (slideDownTimer > 0) {
				// If posY - scaleY is above -3.5, posY snaps to -3 + scaleY and the slide ends;
				// otherwise frames within 1 of -3.5 add 3 to the timer.
				edge = posY - scaleY;

				if (edge > -3.5f + 0.0f) {
					posY = -3 + scaleY;

					slideDownTimer = 0;
				} else {
					if (Math.abs(edge + 3.5f) < 1) {
						slideDownTimer += 3;
					}

					// timer / 24 is integer division, so the factor stays 1 below 24: with timer 8
					// and moveStepY 0.5, posY rises 0.25.
					posY += (moveStepY / 2) * (1 + (slideDownTimer / 24));
					slideDownTimer--;
				}
			}

			else if (slideUpTimer > 0) {
				// Mirror of the slide above, using posY + scaleY against 3.5 and snapping to 3 -
				// scaleY.
				edge = posY + scaleY;

				if (edge < 3.5f) {
					posY = 3 - scaleY;

					slideUpTimer = 0;
				} else {
					if (Math.abs(edge - 3.5f) < 1) {
						slideUpTimer += 3;
					}

					posY -= (moveStepY / 2) * (1 + (slideUpTimer / 24));

					slideUpTimer--;
				}
			} else if (rightTimer > 0) {
				posX += moveStepX;

				rightTimer--;
			} else if (leftTimer > 0) {
				posX -= moveStepX;
				leftTimer--;
			}

			else if (spinBackTimer > 0) {
				pitch -= rotateStep;
				spinBackTimer--;
			} else if (spinForwardTimer > 0) {
				pitch += rotateStep;
				spinForwardTimer--;
			}

			else if (tiltBackTimer > 0) {
				yaw -= rotateStep;
				tiltBackTimer--;
			}

			else if (tiltForwardTimer > 0) {
				yaw += rotateStep;
				tiltForwardTimer--;
			}

			// scaling animation
			else if (growTimer > 0) {
				scaleX += scaleStepX;
				scaleY += scaleStepY;
				growTimer--;
			}

			else if (shrinkTimer > 0) {
				scaleX -= scaleStepX;
				scaleY -= scaleStepY;
				shrinkTimer--;
			}

			else if (stretchTimer > 0) {
				// Timer values 7 to 4 widen X; 8 and 3 to 1 grow Y, so each axis grows for four
				// frames.
				if (stretchTimer <= 7 && stretchTimer > 3)
					scaleX += stepX;
				else
					scaleY += stepY;
				stretchTimer--;
			}

			else if (squashTimer > 0) {
				// Timer values 8 to 5 shrink Y by a quarter of its set scale each, reaching zero,
				// then 4 to 1 do the same to X.
				if (squashTimer > 4)
					scaleY -= stepY;
				else if (squashTimer <= 0)
					scaleY -= stepY;
				else
					scaleX -= stepX;
				squashTimer--;
			}
		}

		if (visible || !isIdle()) {
			gl0.glPushMatrix(); // save current state
			// Yaw and pitch come before the translation, so they turn the sprite about the scene
			// origin; rotateAngle turns it about its own position.
			gl0.glRotatef(yaw, Sprite.axisX, Sprite.axisY, Sprite.axisZ);
			gl0.glRotatef(pitch, 1.0f, 0.0f, 0.0f);
			gl0.glTranslatef(posX, posY, posZ);
			gl0.glRotatef(rotateAngle, rotateAxisX, rotateAxisY, rotateAxisZ);
			// Scaling last affects this sprite's geometry and every child's transform.
			gl0.glScalef(scaleX, scaleY, scaleZ);

			if (vertexBuffer != null) {
				gl0.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);

				if (textureResId != 0) {
					// apply texture if id is set
					gl0.glEnable(GL10.GL_TEXTURE_2D);
					// 0x10000 is 1.0 in fixed point, so the texture is drawn untinted.
					gl0.glColor4x(0x10000, 0x10000, 0x10000, 0x10000);
					// texCoordPointer is for indexing textures
					gl0.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);
					gl0.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
				} else {
					// apply color if texture is not used
					if (color != null) {
						gl0.glDisable(GL10.GL_TEXTURE_2D);
						gl0.glColor4f(color.red, color.green, color.blue,
								color.alpha);
					}
				}

				// Unsigned byte indices allow at most 256 vertices per sprite.
				gl0.glDrawElements(drawMode, indexCount,
						GL10.GL_UNSIGNED_BYTE, indexBuffer);

				/***** SHADOW EFFECT *****/
				if (showShadow) {
					// Flattens to 0.3 height and moves down by scaleY, then draws two copies 0.02
					// apart in z with per-vertex colors.
					gl0.glScalef(1.0f, 0.3f, 1.0f);
					gl0.glTexCoordPointer(2, GL10.GL_FIXED, 0,
							shadowTexCoordBuffer);
					gl0.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

					gl0.glEnableClientState(GL10.GL_COLOR_ARRAY);
					gl0.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
					gl0.glTranslatef(0.0f, -scaleY, 0.01f);
					gl0.glDrawElements(drawMode, indexCount,
							GL10.GL_UNSIGNED_BYTE, indexBuffer);
					gl0.glTranslatef(0.0f, 0.0f, -0.02f);
					gl0.glDrawElements(drawMode, indexCount,
							GL10.GL_UNSIGNED_BYTE, indexBuffer);
					gl0.glDisableClientState(GL10.GL_COLOR_ARRAY);
				}
			}

			/***** RECURSIVE CALL *******/
			Iterator childIterator = childIterator();
			while (childIterator.hasNext()) {
				// The cast relies on addChild accepting only Sprite.
				Sprite sprite = (Sprite) childIterator.next();
				sprite.draw(gl0);
			}

			// Popping undoes this sprite's transforms so siblings start from the parent's matrix.
			gl0.glPopMatrix(); // restore previous state
		}
	}

	// size is for hit testing, not scaled size
	public final boolean hitTestScaled(float xposX, float xposY, float xSx,
			float xSy) {

		// Strict comparisons exclude the edge: halfWidth 1 and xSx 2 at posX 0 accept x from just
		// above -2 to just below 2.
		if (xposX < posX + (halfWidth * xSx) && xposX > posX - (halfWidth * xSx)
				&& xposY < posY + (halfHeight * xSy)
				&& xposY > posY - (halfHeight * xSy))
			return true;
		else
			return false;
	}

	public final void setRotation(float axisx, float axisy, float axisz,
			float xangle) {
		rotateAxisX = axisx;
		rotateAxisY = axisy;
		rotateAxisZ = axisz;
		rotateAngle = xangle;
	}

	/**
	 * Tests a square of half side size around the position, ignoring scale and rotation.
	 */
	public final boolean hitTest(float xposX, float xposY, float size) {

		return ((xposX < posX + size) && (xposX > posX - size)
				&& (xposY < posY + size) && (xposY > posY - size));
	}

	/**
	 * Steps are fixed here, so later changes to scaleX or scaleY do not change them: scale 2 gives
	 * scaleStep 0.25 and step 0.5.
	 */
	public final void setScale(float xsx, float xsy, float xsz) {
		scaleX = xsx;
		scaleY = xsy;
		scaleZ = xsz;
		scaleStepX = scaleX / 8f;
		scaleStepY = scaleY / 8f;
		scaleStepZ = scaleZ / 8f;
		stepX = scaleStepX * 2f;
		stepY = scaleStepY * 2f;

	}

	public final float getPosX() {
		return posX;
	}

	public final float getPosY() {
		return posY;
	}

	public final float getPosZ() {
		return posZ;
	}

	public float getHalfWidth() {
		return halfWidth;
	}

	public final void startRaise() {
		// Ignored while any animation runs; 8 frames raise by 8 × moveStepY.
		if (isIdle())
			raiseTimer = 8;
	}

	public final void startLower() {
		if (isIdle())
			lowerTimer = 8;
	}

	public void startTiltBack() {
		// 8 frames of 45 degrees make a full turn about the shared yaw axis.
		if (isIdle())
			tiltBackTimer = 8;
	}

	public void startTiltForward() {
		if (isIdle())
			tiltForwardTimer = 8;
	}

	public final void startSquash() {
		if (isIdle())
			squashTimer = 8;
	}

	public final void startStretch() {
		if (isIdle())
			stretchTimer = 8;
	}

	/**
	 * Zero size and hidden, so draw skips it once all timers finish.
	 */
	public final void collapse() {
		this.scaleY = 0;
		this.scaleX = 0;
		visible = false;
	}

	/**
	 * Must run on the GL thread after onSurfaceCreated has stored renderer.gl; each call generates
	 * a new texture name.
	 */
	public final void loadTexture() {
		Bitmap bitmap = BitmapLoader.loadBitmap(context, this.textureResId);

		// Bind texture
		renderer.gl.glGenTextures(1, textureIdHolder, 0);
		this.textureId = this.textureIdHolder[0];
		renderer.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		// Load the bitmap into the bound texture.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		// Linear filtering without mipmaps, as only level 0 is uploaded.
		renderer.gl.glTexParameterx(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

		renderer.gl.glTexParameterx(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		// We are done using the bitmap so we should recycle it.
		bitmap.recycle();
	}
	
	public void show() {
		this.visible = true;
	}

	public void hide() {
		this.visible = false;
	}

	public final boolean isVisible() {
		return this.visible;
	}
}

/*
 * Abstract base for carousel groups. The constructor places the group by its Placement, then adds
 * a placeholder wall card. Cards join through addCard, which counts them and has the subclass lay
 * them out again. show and hide act only when visibility changes: bottom placements rise in and
 * lower out, and the default top-side ones do the opposite. CENTER, HALF_BOTTOM and the
 * HALF_CENTER placements just flip the flag. reset hides without animating and picks the sign of
 * rotateStep.
 */
package com.nordatra.rd2.ucontroller.gl.carousel;

import android.content.Context;

import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.graphics.SceneNode;
import com.nordatra.rd2.ucontroller.graphics.Sprite;
import com.nordatra.rd2.ucontroller.gl.block.WallBlock;

public abstract class CarouselItem extends Sprite {

	/**
	 * Index of the front card; Carousel moves it on each tilt and wraps it within 0..itemCount-1.
	 */
	int currentItem = 0;
	/**
	 * Placeholder quad created by the constructor; Carousel removes it again.
	 */
	WallBlock card = null;
	WallBlock backCard = null;
	Placement placement;

	/**
	 * Vertical unit for placement offsets; TOP puts the group at y 3.
	 */
	int spacing = 3;

	/**
	 * Horizontal unit for placement offsets; TOP_RIGHT puts the group at x 4.5.
	 */
	int halfSceneWidth = 5;

	/**
	 * Counts only cards added through addCard, not the placeholder, so layout and wrap-around
	 * ignore it.
	 */
	int itemCount = 0;

	public CarouselItem(SceneNode parent, GameRenderer renderer, Context context, Placement placement) {
		super(parent, renderer, context, null, 0, 0, 0);
		this.placement = placement;

		// Offsets are built from spacing (3) and halfSceneWidth (5). For example, BOTTOM sets y to -3
		// + 0.2 = -2.8.
		switch (this.placement) {
		case HALF_BOTTOM:
			setPosition(0, -spacing * .45f, 0);
			break;
		case BOTTOM:
			setPosition(0, -spacing + 0.2f, 0);
			break;

		case HALF_TOP:
			setPosition(0, spacing * .4f, 0);
			break;
		case TOP:
			setPosition(0, spacing, 0);
			break;
		case CENTER:
			setPosition(0, 0, 0);
			break;
		case BOTTOM_LEFT:
			// BOTTOM_LEFT works out to (-4.5, -2.5, 0).
			setPosition(-halfSceneWidth + 0.5f, -(spacing - 0.5f), 0);
			break;
		case BOTTOM_RIGHT:
			setPosition(halfSceneWidth - 2f, -spacing + 0.33333334f, 0);
			break;
		case BOTTOM_L:
			setPosition(-2.1f, -spacing + 0.6666667f, 0);
			break;
		case BOTTOM_R:
			setPosition(2.1f, -spacing + 0.6666667f, 0);
			break;
		case BOTTOM_RIGHT_R:
			setPosition(4.8f, -spacing + 0.333333334f, 0);
			break;
		case BOTTOM_RIGHT_R1:
			// BOTTOM_RIGHT_R1 gives x 5*0.75 - 2.5 = 1.25 and y about -2.857.
			setPosition((halfSceneWidth * 0.75f) - 2.5f, -spacing + 0.14285715f, 0);
			break;
		case BOTTOM_RIGHT_R2:
			setPosition((halfSceneWidth * 0.75f) - 0.5f, -spacing + 0.14285715f, 0);
			break;
		case TOP_RIGHT:
			setPosition(halfSceneWidth - 0.5f, spacing, 0);
			break;
		case TOP_LEFT:
			setPosition(-halfSceneWidth + 0.5f, (spacing - 0.5f), 0);
			break;

		case HALF_CENTER_TOP:
			setPosition(0, spacing * 0.1f, 0);
			break;
		case HALF_CENTER_TOP_x6:
			setPosition(0, spacing * 0.6f, 0);
			break;
		case HALF_CENTER_BOTTOM:
			setPosition(0, -spacing * 0.1f, 0);
			break;
		case HALF_CENTER_BOTTOM_x6:
			setPosition(0, -spacing * 0.6f, 0);
			break;
		}

		// Half sizes 1 by 1 at the group's origin, with no tint and texture 0, so no texture is
		// loaded.
		card = new WallBlock(this, renderer, context, null, 0, 0, 0, 0, 1, 1);
		
		addChild(card);
	}

	/**
	 * itemCount rises before layoutCards runs, so the layout counts the new card.
	 */
	public final void addCard(CarouselCard newCard) {
		itemCount++;
		addChild(newCard);
		layoutCards();
	}

	public abstract void layoutCards();

	public final void reset() {
		
		// Sets visibility directly instead of calling hide, so no raise or lower animation starts.
		visible=false;
		switch (placement) {
		case HALF_BOTTOM:
		case CENTER:

		case HALF_CENTER_TOP:
		case HALF_CENTER_TOP_x6:
		case HALF_CENTER_BOTTOM:
		case HALF_CENTER_BOTTOM_x6:
			break;
		case BOTTOM:
		case BOTTOM_LEFT:
		case BOTTOM_RIGHT:

		case BOTTOM_L:
		case BOTTOM_R:
		case BOTTOM_RIGHT_R:
		case BOTTOM_RIGHT_R1:
		case BOTTOM_RIGHT_R2:
			// Bottom placements get a step of -4 and the default top-side ones +4. CENTER,
			// HALF_BOTTOM and the HALF_CENTER placements leave rotateStep unchanged.
			rotateStep = -4.f;
			break;
		default:

			rotateStep = 4.f;
			break;
		}
	}

	@Override
	public final float getHalfWidth() {
		return halfWidth;
	}

	@Override
	public final void show() {
		// Repeated show calls do nothing, so an animation is not restarted while the group is
		// already visible.
		if (!visible) {
			visible = true;
			switch (placement) {
			case HALF_BOTTOM:
			case CENTER:
			case HALF_CENTER_TOP:
			case HALF_CENTER_TOP_x6:
			case HALF_CENTER_BOTTOM:
			case HALF_CENTER_BOTTOM_x6:
				break;

			case BOTTOM:
			case BOTTOM_LEFT:
			case BOTTOM_RIGHT:
			case BOTTOM_L:
			case BOTTOM_R:
			case BOTTOM_RIGHT_R:
			case BOTTOM_RIGHT_R1:
			case BOTTOM_RIGHT_R2:
				// Bottom groups rise into view. The default branch covers TOP, TOP_LEFT, TOP_RIGHT
				// and HALF_TOP, which lower in.
				startRaise();
				break;
			default:
				startLower();
				break;
			}

		}

	}

	@Override
	public final void hide() {
		// Mirror of show: bottom groups lower out, and the default top-side groups rise out.
		if (visible) {
			visible = false;
			switch (placement) {
			case HALF_BOTTOM:
			case CENTER:

			case HALF_CENTER_TOP:
			case HALF_CENTER_TOP_x6:
			case HALF_CENTER_BOTTOM:
			case HALF_CENTER_BOTTOM_x6:
				break;
			case BOTTOM:
			case BOTTOM_LEFT:
			case BOTTOM_RIGHT:
			case BOTTOM_L:
			case BOTTOM_R:
			case BOTTOM_RIGHT_R:
			case BOTTOM_RIGHT_R1:
			case BOTTOM_RIGHT_R2:
				startLower();
				break;
			default:
				startRaise();
				break;
			}

		}

	}

}

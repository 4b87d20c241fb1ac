/*
 * Carousel that spaces its CarouselCard children evenly around a circle of radius 5, turning each
 * one to face outward. It tracks which item is current as tilts step through them. The placeholder
 * card added by the base class is removed, so only cards added later take part in layout and
 * counting.
 */
package com.nordatra.rd2.ucontroller.gl.carousel;

import android.content.Context;

import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.graphics.Sprite;

import java.util.Iterator;

public final class Carousel extends CarouselItem {

	public boolean circular = true;

	public Orientation orientation = Orientation.HORIZONTAL;

	float radius = 3.3F;

	float cardScaleXY = 1.5F;
	float cardScaleZ = 1.5F;

	public Carousel(Sprite parent, GameRenderer renderer, Context context, Placement placement) {
		super(parent, renderer, context, placement);

		removeChild(this.card);

		this.cardScaleXY = 2.8F;
		this.cardScaleZ = 1.75F;

		this.radius = 5.0F;


		// reset hides the group and sets rotateStep from the placement. layoutCards later
		// overwrites rotateStep once two or more items exist.
		reset();
	}

	@Override
	public final void startTiltBack() {
		super.startTiltBack();
		// Tilting back moves to the next item and wraps from itemCount-1 to 0. Tilting forward
		// steps back and wraps from 0 to itemCount-1.
		this.currentItem += 1;
		if (this.currentItem > this.itemCount - 1) {
			this.currentItem = 0;
		}
	}

	@Override
	public final void startTiltForward() {
		super.startTiltForward();
		this.currentItem -= 1;
		if (this.currentItem < 0) {
			this.currentItem = (this.itemCount - 1);
		}
	}

	@Override
	public final void layoutCards() {

		int count = this.itemCount;
		if (!this.circular) {
			// A non-circular carousel divides the circle into 25 slots, so its cards fill an arc
			// instead of the full ring.
			count = 25;
		}

		float a = 0.0F;
		int i = 0;
		if (this.orientation == Orientation.HORIZONTAL) {
			for (Iterator<Sprite> localIterator = childIterator(); localIterator.hasNext();) {
				Sprite n = localIterator.next();
				if ((n instanceof CarouselCard)) {
					// Card i sits at angle 2*pi*i/count around y. With 4 cards, card 1 is at 90
					// degrees, placed at (5, y, 0) and turned 90 degrees.
					a = (float) (2 * Math.PI / count * i);
					n.setPosition((float) (this.radius * Math.sin(a)), n.getPosY(),
							(float) (this.radius * Math.cos(a)));

					n.setRotation(0.0F, 1.0F, 0.0F, (float) (a * 180.0F / Math.PI));
					n.setScale(this.cardScaleXY, this.cardScaleZ, 1.0F);
					i++;
				}
			}
		} else {
			for (Iterator<Sprite> localIterator = childIterator(); localIterator.hasNext();) {
				Sprite n = localIterator.next();
				if ((n instanceof CarouselCard)) {
					a = (float) (2 * Math.PI / count * i);
					// Vertical layout rings the cards around x, keeps each card's x and negates
					// the sine on y. This branch sets no scale.
					n.setPosition(n.getPosX(), -1.0F * (float) (this.radius * Math.sin(a)),
							(float) (this.radius * Math.cos(a)));
					n.setRotation(1.0F, 0.0F, 0.0F, (float) (a * 180.0F / Math.PI));

					i++;
				}
			}
		}
		// With 4 items, rotateStep becomes 45/4 = 11.25; non-circular carousels get 45/25 = 1.8.
		if (this.itemCount > 1)
			rotateStep = 45.0F / count;
	}
}

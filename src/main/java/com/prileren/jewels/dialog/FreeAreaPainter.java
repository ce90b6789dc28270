/*
 * Dimmer that darkens only the parts of the 480x800 screen not covered by a set of rectangles,
 * leaving undimmed holes over them. subtract() rebuilds the list of free rectangles, and draw()
 * fills each one between ScreenDimmer's beginDim and endDim. The list starts empty, so nothing is
 * dimmed until subtract is first called.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

public class FreeAreaPainter extends ScreenDimmer {
	/**
	 * The Array is unordered, so removeIndex moves the last element into the removed slot instead
	 * of shifting the rest down.
	 */
	private Array<Rectangle> freeRects = new Array<Rectangle>(false, 16);

	public FreeAreaPainter() {
	}

	public FreeAreaPainter(float alpha) {
		super(alpha);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		beginDim(batch, parentAlpha);

		for (Rectangle r : freeRects) {
			fillRect(r.x, r.y, r.width, r.height);
		}

		endDim(batch);
	}

	// Splits the screen area into free rectangles that do not overlap any of the given rectangles.
	public void subtract(Rectangle[] subRects) {
		freeRects.clear();
		freeRects.add(new Rectangle(0, 0, 480, 800));
		// New pieces wait here until the current pass ends, so pieces cut from one rectangle are
		// never retested against that same rectangle.
		Array<Rectangle> addRects = new Array<Rectangle>();
		for (Rectangle subRect : subRects) {
			int numRects = freeRects.size;
			for (int i = 0; i < numRects; i++) {
				Rectangle free = freeRects.get(i);
				final float freeLeft = free.x, freeBottom = free.y;
				final float freeRight = freeLeft + free.width, freeTop = freeBottom + free.height;
				final float subLeft = subRect.x, subBottom = subRect.y;
				final float subRight = subLeft + subRect.width, subTop = subBottom + subRect.height;
				// The comparisons are strict, so rectangles that only share an edge do not count
				// as overlapping and are kept whole.
				if (freeLeft < subRight && subLeft < freeRight && freeBottom < subTop && subBottom < freeTop) {
					freeRects.removeIndex(i);
					// After an unordered removal, slot i holds the former last element, so
					// stepping i back rechecks that slot and lowering numRects keeps the loop
					// within the remaining items.
					i--;
					numRects--;

					float clipLeft = subLeft, clipRight = subRight;
					float clipWidth = subRect.width;
					if (clipLeft < freeLeft) {
						clipWidth -= (freeLeft - clipLeft);
						clipLeft = freeLeft;
					}
					if (clipRight > freeRight) {
						clipWidth -= (clipRight - freeRight);
						clipRight = freeRight;
					}
					float clipBottom = subBottom, clipTop = subTop;
					float clipHeight = subRect.height;
					if (clipBottom < freeBottom) {
						clipHeight = clipTop - freeBottom;
						clipBottom = freeBottom;
					}
					if (clipTop > freeTop) {
						clipHeight = freeTop - clipBottom;
						clipTop = freeTop;
					}

					// Example: removing (100,100,50,50) from (0,0,480,800) gives a bottom strip
					// (0,0,480,100), a top strip (0,150,480,650), a left strip (0,100,100,50) and
					// a right strip (150,100,330,50). The top and bottom strips span the full
					// width, so the left and right strips use only the clipped height and nothing
					// overlaps.
					if (clipBottom > freeBottom) {
						addRects.add(new Rectangle(freeLeft, freeBottom, free.width, clipBottom - freeBottom));
					}
					if (clipTop < freeTop) {
						addRects.add(new Rectangle(freeLeft, clipTop, free.width, freeTop - clipTop));
					}
					if (clipLeft > freeLeft) {
						addRects.add(new Rectangle(freeLeft, clipBottom, clipLeft - freeLeft, clipHeight));
					}
					if (clipRight < freeRight) {
						addRects.add(new Rectangle(clipRight, clipBottom, freeRight - clipRight, clipHeight));
					}
				}
			}
			freeRects.addAll(addRects);
			addRects.clear();
		}
	}
}

/*
 * Lays cards in one horizontal row inside boardRect, sizing each to the board height and spacing
 * their left edges so the row fits the width. Nothing is built until a gameController exists and
 * updateLayout has set ready. updateLayout sizes the cards and posts a LayoutRefreshRunnable, and
 * onControllerChanged resizes and rebuilds at once. setCards replaces the list and rebuilds.
 * setCardTint only stores the tint, which takes effect on the next rebuild.
 */
package com.renmefen.robotroc.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;

import com.renmefen.common.Dimensions;
import com.renmefen.robotroc.CardImages;
import com.renmefen.robotroc.cards.Card;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Layout that contains a single row of cards, potentially overlapping, scaled
 * to the board height, and overlapped to fit the board width.
 */
public class SingleRowCardLayout extends BaseBoardView {
	private static final String TAG = SingleRowCardLayout.class.getCanonicalName();

	// current card size in pixels
	private final Dimensions cardSize = new Dimensions(60, 100);
	private final List<Card> cards = new ArrayList<Card>();
	private int tint = 0;
	private boolean ready = false;

	public SingleRowCardLayout(android.content.Context context) {
		super(context);
	}

	public SingleRowCardLayout(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleRowCardLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	final void rebuildCards() {
		removeAllViews();
		if (gameController != null && ready) {
			if (! cards.isEmpty()) {
				// Spare width is spread over the gaps, capped at one card width, and the Math.max
				// guard lets a single card divide by 1. For a width of 500 and cards 100 wide,
				// five cards get min(400/4, 100) = 100, while nine cards get 50 and overlap.
				int interval = Math.min((boardRect.width() - cardSize.width) / Math.max(1, cards.size() - 1), cardSize.width);
				Rect cardRect = new Rect(0, 0, cardSize.width, cardSize.height);
				for (Card card : cards) {
					ImageView asyncImageView = createAsyncImageView(CardImages.getCardImageId(card), cardRect, true);
					// A fully transparent tint, such as the default 0, applies no filter.
					if (Color.alpha(tint) != 0) {
						asyncImageView.setColorFilter(tint);
					}
					addView(asyncImageView, createLayoutParams(cardRect));

					cardRect.left += interval;
					cardRect.right += interval;
				}
			}
			invalidate();
		}
	}

	private void updateCardSize() {
		if (gameController != null && ready) {
			int cardWidth = (int) (gameController.getCardAspectRatio() * boardRect.height());
			if (cardWidth >= boardRect.width()) {
				throw new IllegalArgumentException("View too narrow: Expected at least " + cardWidth + ", got " + boardRect.width());
			}
			// The bitmap cache is cleared only when the size actually changes.
			if (cardSize.width != cardWidth || cardSize.height != boardRect.height()) {
				cardSize.set(
						cardWidth,
						boardRect.height()
				);
				clearBitmapCache();
			}
		}
	}

	@Override
	void updateLayout() {
		ready = true;
		updateCardSize();
		post(new LayoutRefreshRunnable(this));
	}

	@Override
	void onControllerChanged() {
		updateCardSize();
		rebuildCards();
	}

	public void setCardTint(int tint) {
		this.tint = tint;
	}

	public void setCards(Collection<Card> cards) {
		this.cards.clear();
		this.cards.addAll(cards);
		rebuildCards();
	}
}

package com.renmefen.robotroc.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;

import com.renmefen.common.Dimensions;
import com.renmefen.robotroc.CardImages;
import com.renmefen.robotroc.R;
import com.renmefen.robotroc.cards.Card;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * HandView creates a readable view of a hand of cards.
 *
 */
public class HandView extends BaseBoardView {
	private static final String TAG = HandView.class.getCanonicalName();
	/**
	 * List of cards we are currently showing.
	 */
	final List cards = new ArrayList();

	/**
	 * Size allocated to each card.
	 */
	private final Dimensions cardSize = new Dimensions(60, 100);
	/**
	 * Grid arrangement of the cards, in columns and rows.
	 */
	private final Dimensions gridSize = new Dimensions(1, 15);
	/**
	 * Paint object for drawing cards.
	 */
	private final Paint paint = new Paint();

	Dialog containingDialog = null;

	public HandView(Context context) {
		super(context);
		setupView();
	}
	@Override
	FlingGestureListener getGestureListener() {
		return gestureListener;
	}
	private final HandGestureListener gestureListener = new HandGestureListener(
	    this);

	/**
	 * Scan all cards and draw them at their stored locations.
	 * @param canvas Holds the paint operation.
	 */
	private void drawCards(final Canvas canvas) {
		for (int i = 0; i < cards.size(); ++i) {
			final Rect cardLocation = cardRect(i);
			drawCard(canvas, (Card) cards.get(i), cardLocation);
		}
	}

	/**
	 * Transfer a card image at a particular location.
	 * @param canvas Holds the paint operation.
	 * @param c Card we wish to see.
	 * @param cardLocation Location for the card.
	 */
	private void drawCard(final Canvas canvas, final Card c, final Rect cardLocation) {
		// The whole bitmap is scaled into cardLocation.
		final BitmapDrawable cardDrawable =
			loadCombinedDrawable(CardImages.getCardImageId(c), null, false);
		final Bitmap bitmap = cardDrawable.getBitmap();
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())
			, cardLocation, paint);
	}

	/**
	 * Compute the location where a specific card will be placed based on
	 * its index and the card size.
	 * @param cardIndex Position in the hand.
	 * @return Location to lay the card.
	 */
	final Rect cardRect(final int cardIndex) {
		final int xStart = boardRect.left +
			(boardRect.width() - gridSize.width * cardSize.width)/2;
		final int yStart = boardRect.top +
			(boardRect.height() - gridSize.height * cardSize.height)/2;
		final int xOfs = (cardIndex % gridSize.width) * cardSize.width;
		final int yOfs = (cardIndex / gridSize.width) * cardSize.height;
		final int x = xStart + xOfs;
		final int y = yStart + yOfs;
		return new Rect(x, y, x + cardSize.width, y + cardSize.height);
	}

	/**
	 * Prepare for viewing hands of cards.  Make sure we get all drawing.
	 */
	private void setupView() {
		// This view is a ViewGroup, which skips onDraw unless this flag is cleared.
		setWillNotDraw(false);
		paint.setAntiAlias(true);
        gestureDetector = new GestureDetector(getContext(),
            getGestureListener());
	}

	/**
	 * With no controller or an empty hand, the previous grid and card size are kept. Otherwise the
	 * best grid for the board is chosen and cards are scaled to fit one cell.
	 */
	private void updateCardGrid() {
		if (gameController == null || cards.isEmpty()) return;
		final Dimensions area =
			new Dimensions(boardRect.width(), boardRect.height());
		final Dimensions cardArrangement =
			CardImages.findBestGrid(area, cards.size(), gameController.getCardAspectRatio());
		gridSize.set(cardArrangement);
		cardSize.set(
			CardImages.scaleRatio(area, gridSize, gameController.getCardAspectRatio()));
		invalidate();
	}

	@Override
	void updateLayout() {
	    updateCardGrid();
    }

	@Override
	void onControllerChanged() {
	    updateCardGrid();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (gameController == null) {
			Log.d(TAG, "No controller during draw?");
		} else {
			canvas.drawColor(getResources().getColor(R.color.felt_green));
			drawCards(canvas);
		}
	}
	@Override
	protected void onMeasure(final int widthMeasureSpec,
	    final int heightMeasureSpec) {
		// Without a controller, the preferred size is 8 card widths by 3 card heights.
		int defWidth = cardSize.width * 8;
		int defHeight = cardSize.height * 3;
		if (gameController != null) {
			final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			final Display display = wm.getDefaultDisplay();
			final Point size = new Point();
			display.getSize(size);
			final Dimensions bestGrid =
				CardImages.findBestGrid(new Dimensions(size.x, size.y),
					cards.size(), gameController.getCardAspectRatio());
			defWidth = bestGrid.width * cardSize.width;
			defHeight = bestGrid.height * cardSize.height;
		}
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int measuredHeight;
		int measuredWidth;
		// EXACTLY takes the parent's size, AT_MOST caps the preferred size and UNSPECIFIED uses it
		// as is.
		if (widthMode == MeasureSpec.EXACTLY) {
			measuredWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			measuredWidth = Math.min(defWidth, widthSize);
		} else {
		    measuredWidth = defWidth;
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			measuredHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			measuredHeight = Math.min(defHeight, heightSize);
		} else {
		    measuredHeight = defHeight;
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	public void setContainingDialog(final Dialog dialog) {
		containingDialog = dialog;
	}
	/**
	 * The cards are copied, so later changes to theCards do not affect this view.
	 */
	public void setHand(final Collection theCards) {
		cards.clear();
		cards.addAll(theCards);
		updateCardGrid();
	}
}

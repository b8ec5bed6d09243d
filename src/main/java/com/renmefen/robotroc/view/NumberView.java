/*
 * Shows a non-negative integer as one bitmap made by placing the drawable for each digit side by
 * side. setNumber splits the value into decimal digits and walks them twice. The first pass
 * measures the total width and the tallest height, and the second copies each digit's pixels into
 * place. It then hands the result to the ImageView. The value field remembers the last number, so
 * setting it again does nothing.
 */
package com.renmefen.robotroc.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renmefen.common.GameException;
import com.renmefen.robotroc.CardImages;
import com.renmefen.robotroc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An ImageView that displays multi-digit numbers, composed from
 * [0-9] assets, with correct sizing etc.
 */
public class NumberView extends ImageView {
	private static final String TAG = NumberView.class.getCanonicalName();

	/**
	 * Stays null until the first setNumber, which makes that first call always draw.
	 */
	Integer value = null;

	public NumberView(android.content.Context context) {
		super(context);
		init();
	}

	public NumberView(android.content.Context context,
			android.util.AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NumberView(android.content.Context context,
			android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Recursion emits the most significant digit first, so 407 becomes [4, 0, 7] and 0 becomes
	 * [0].
	 */
	private static List digitsOf(int value) {
		if (value < 10) {
			List<Integer> these = new ArrayList<Integer>();
			these.add(value);
			return these;
		} else {
			final List digits = digitsOf(value / 10);
			digits.add(value % 10);
			return digits;
		}
	}

	private void init() {
		setAdjustViewBounds(true);
	}

	private int digitResource(int digit) {
		if (digit < 0 || digit > 9) {
			throw new IllegalArgumentException(Integer.toString(digit));
		}
		switch (digit) {
			case 0: return R.drawable.number_0;
			case 1: return R.drawable.number_1;
			case 2: return R.drawable.number_2;
			case 3: return R.drawable.number_3;
			case 4: return R.drawable.number_4;
			case 5: return R.drawable.number_5;
			case 6: return R.drawable.number_6;
			case 7: return R.drawable.number_7;
			case 8: return R.drawable.number_8;
			case 9: return R.drawable.number_9;
			default:
				throw new IllegalStateException(Integer.toString(digit));
		}
	}

	private List getDigits() {
		return digitsOf(value);
	}

	public void setNumber(int value) {
		if (value < 0) {
			throw new GameException("Negative numbers not supported");
		}
		// The stored Integer is unboxed for a numeric comparison, so setting an equal number skips
		// the redraw.
		if (this.value == null || this.value != value) {

			this.value = value;

			final List digits = getDigits();

			int totalWidth = 0;
			int maxHeight = 0;
			for (Object digit : digits) {
				Bitmap image = CardImages.decodeBitmap(getResources(), digitResource((Integer) digit));
				totalWidth += image.getWidth();
				maxHeight = Math.max(maxHeight, image.getHeight());
			}

			// digits are copied side by side, line by line, into one bitmap
			final Bitmap number = Bitmap.createBitmap(totalWidth, maxHeight, Bitmap.Config.ARGB_8888);
			int x = 0;
			for (Object digit : digits) {
				Bitmap digitBitmap = CardImages.decodeBitmap(getResources(),
															 digitResource((Integer) digit));
				int digitWidth = digitBitmap.getWidth();
				int[] digitLine = new int[digitWidth];
				// A shorter digit copies only its own rows, so the rows below it stay transparent
				// in the new bitmap.
				for (int y = 0; y < Math.min(maxHeight, digitBitmap.getHeight()); y++) {
					digitBitmap.getPixels(digitLine, 0, digitWidth, 0, y, digitWidth, 1);
					number.setPixels(digitLine, 0, digitWidth, x, y, digitWidth, 1);
				}
				// The next digit starts where this one ended, so widths 20 and 24 put the third
				// digit at x=44.
				x += digitWidth;
			}

			setImageBitmap(number);
		}
	}
}

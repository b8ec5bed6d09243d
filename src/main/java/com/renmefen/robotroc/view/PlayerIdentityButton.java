package com.renmefen.robotroc.view;

import android.graphics.Color;
import android.widget.ImageButton;

import com.renmefen.robotroc.game.Identity;

/**
 * Variant of a regular button that takes on the graphics for a player identity
 */
public class PlayerIdentityButton extends ImageButton {
	/**
	 * Mid grey at about 75 percent alpha, laid over the icon while disabled.
	 */
	private static final int disabledTint = Color.argb(192, 128, 128, 128);

	private Identity state;

	public PlayerIdentityButton(android.content.Context context) {
		super(context);
		init();
	}

	public PlayerIdentityButton(android.content.Context context,
			android.util.AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PlayerIdentityButton(android.content.Context context,
			android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	/**
	 * @return the currently selected Identity or <tt>null</tt> if no selection has been made.
	 */
	public Identity getState() {
		return state;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// A fully transparent filter colour leaves the enabled icon looking unchanged.
		setColorFilter(enabled ? Color.TRANSPARENT : disabledTint);
	}

	/**
	 * The identity must not be null, because its icon is read right after it is stored.
	 */
	public void setState(Identity identity) {
		state = identity;
		setImageResource(state.iconRes);
	}
}

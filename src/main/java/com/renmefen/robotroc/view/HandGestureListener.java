/*
 * Handles gestures on a hand view. A long press on a card opens that card's dialog. A single tap
 * closes the dialog that holds the hand, if one was set. Anything else falls back to the fling
 * listener's default handling.
 */
package com.renmefen.robotroc.view;

import android.view.MotionEvent;

import com.renmefen.robotroc.cards.Card;

final class HandGestureListener extends
    FlingGestureListener {
    final HandView owner;
    HandGestureListener(final HandView owner) {
        super(owner);
        this.owner = owner;
    }
    @Override
	public void onLongPress(MotionEvent event) {
    	final int x = (int) event.getX();
    	final int y = (int) event.getY();
    	// Hit-tests cards in index order with the same cardRect geometry used for drawing, and the
    	// first card that contains the point wins.
    	for (int i = 0; i < owner.cards.size(); ++i) {
	    	if (owner.cardRect(i).contains(x, y)) {
	    		owner.showCardDialog((Card) owner.cards.get(i));
	    		return;
	    	}
    	}
    	// It wasn't on a card, so revert to normal behavior.
    	super.onLongPress(event);
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
    	if (owner.containingDialog != null) {
    		owner.containingDialog.dismiss();
    		return true;
    	}
    	return super.onSingleTapConfirmed(event);
    }

}

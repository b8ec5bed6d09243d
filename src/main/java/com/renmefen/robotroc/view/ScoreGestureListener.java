package com.renmefen.robotroc.view;

import android.view.MotionEvent;

/**
 * A confirmed single tap reopens the results dialog and consumes the event.
 */
final class ScoreGestureListener extends
    FlingGestureListener {
    final ScoreView owner2;
    ScoreGestureListener(final ScoreView owner) {
        super(owner);
        owner2 = owner;
    }
    @Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
    	owner2.showResultsDialog();
    	return true;
    }
}

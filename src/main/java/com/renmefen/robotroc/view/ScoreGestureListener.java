/*
 * Makes a confirmed single tap anywhere on the score view reopen the results dialog, consuming the
 * event. Other gestures keep the fling listener's handling.
 */
package com.renmefen.robotroc.view;

import android.view.MotionEvent;

final class ScoreGestureListener extends
    FlingGestureListener {
    final ScoreView owner;
    ScoreGestureListener(final ScoreView owner) {
        super(owner);
        this.owner = owner;
    }
    @Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
    	owner.showResultsDialog();
    	return true;
    }
}

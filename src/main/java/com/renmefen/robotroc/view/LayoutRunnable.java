/*
 * Requests a fresh layout pass of the score view when run; it is posted after each scoreboard
 * rebuild.
 */
package com.renmefen.robotroc.view;

final class LayoutRunnable implements Runnable {
    final ScoreView owner;
    LayoutRunnable(final ScoreView owner) {
        this.owner = owner;
    }
	@Override
	public void run() {
		owner.requestLayout();
	}
}

/*
 * Runs the score view's scoreboard rebuild later, once posted to the view's message queue.
 */
package com.renmefen.robotroc.view;

final class RebuildTask implements Runnable {
    final ScoreView owner;
    RebuildTask(final ScoreView owner) {
        this.owner = owner;
    }
	@Override
	public void run() {
		owner.rebuildScoreboard();
	}
}

/*
 * Posted by RemoveViewAnimationListener; when run, it removes the faded child from the
 * controller's container, which it reaches through that listener.
 */
package com.renmefen.robotroc;

import android.view.View;

class RemoveViewRunnable implements Runnable {
	final RemoveViewAnimationListener listener;
	private final View child;

	RemoveViewRunnable(
			RemoveViewAnimationListener listener,
			View child) {
		this.listener = listener;
		this.child = child;
	}

	public void run() {
		listener.controller.container
				.removeView(child);
	}
}

/*
 * Removes a view from GameController's container once its fade-out ends; clearViews attaches one
 * per child it fades. The removal is posted rather than done inside the animation callback.
 */
package com.renmefen.robotroc;

import android.view.View;
import android.view.animation.Animation;

class RemoveViewAnimationListener implements
		Animation.AnimationListener {
	private final View view;
	final GameController controller;

	RemoveViewAnimationListener(
			GameController controller, View view) {
		this.controller = controller;
		this.view = view;
	}

	public void onAnimationEnd(Animation animation) {
		// Posting moves the removal to a later turn of the container's message queue instead of
		// changing its children during the callback.
		controller.container.post(
				new RemoveViewRunnable(this, view));
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}

/*
 * Sends the player back to the menu through GameActivity.returnToMenu whenever the dialog it
 * listens to is dismissed, however it was closed.
 */
package com.renmefen.robotroc;

import android.content.DialogInterface;

class GameDismissHandler implements DialogInterface.OnDismissListener {
	final GameActivity activity;

	GameDismissHandler(GameActivity activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialogInterface) {
		activity.returnToMenu();
	}
}

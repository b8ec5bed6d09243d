/*
 * Sends the player back to the menu through GameActivity.returnToMenu whenever the dialog it
 * listens to is dismissed, however it was closed.
 */
package com.renmefen.robotroc;

import android.content.DialogInterface;

class GameDismissListener implements DialogInterface.OnDismissListener {

	final GameActivity context;

	GameDismissListener(GameActivity context) {
		this.context = context;
	}

	public void onDismiss(DialogInterface dialog) {
		context.returnToMenu();
	}
}

/*
 * Clears the score view's dialogShowing flag whenever the results dialog goes away, so
 * showResultsDialog can open it again.
 */
package com.renmefen.robotroc.view;

import android.content.DialogInterface;

final class DialogFlagListener implements DialogInterface.OnDismissListener {
    final ScoreView owner;
    DialogFlagListener(final ScoreView owner) {
        this.owner = owner;
    }
	@Override
	public void onDismiss(DialogInterface dialog) {
	    owner.dialogShowing = false;
	}
}

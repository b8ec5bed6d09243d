/*
 * Closes the results dialog, then asks the owning score view's game controller to restart; it
 * serves as the dialog's positive button.
 */
package com.renmefen.robotroc.view;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ScoreView owner;
    ConfirmClickListener(final ScoreView owner) {
        this.owner = owner;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
		owner.gameController.onRestart();
	}
}

/*
 * Only dismisses the dialog it belongs to; the dialog's dismiss listener then clears the score
 * view's open flag.
 */
package com.renmefen.robotroc.view;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final ScoreView owner;
    DismissClickListener(final ScoreView owner) {
        this.owner = owner;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
	}
}

/*
 * Dialog button handler that opens the instructions from the menu activity, whichever button was
 * pressed.
 */
package com.renmefen.robotroc;

import android.content.DialogInterface;

class InstructionsClickListener implements DialogInterface.OnClickListener {
    final MainMenuActivity activity;

    InstructionsClickListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int btnOrdinal) {
        this.activity.showInstructions(null);
    }
}

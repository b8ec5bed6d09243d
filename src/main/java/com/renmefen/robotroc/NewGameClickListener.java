/*
 * Dialog button handler that starts a new game with the junior variant preferred, whichever button
 * was pressed.
 */
package com.renmefen.robotroc;

import android.content.DialogInterface;

class NewGameClickListener implements DialogInterface.OnClickListener {
    final MainMenuActivity activity;

    NewGameClickListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int btnOrdinal) {
        this.activity.setJuniorVariantPreferred(true);
        this.activity.newGame(null);
    }
}

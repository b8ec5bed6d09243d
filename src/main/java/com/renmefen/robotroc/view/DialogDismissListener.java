package com.renmefen.robotroc.view;

import android.content.DialogInterface;

/**
 * Clears the selection when the stash dialog is dismissed.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

    final GameBoardView board;

    /**
     * Constructs the listener.
     *
     * @param board the board.
     */
    DialogDismissListener(GameBoardView board) {
        this.board = board;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on every dismissal, confirmed or cancelled, so a selection never outlives the
        // dialog.
        board.clearSelection();
    }

}

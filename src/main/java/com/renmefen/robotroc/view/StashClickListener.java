/*
 * Dialog button handler that builds a StashAction from the current player and the board's selected
 * cards and passes it to the game.
 */
package com.renmefen.robotroc.view;

import android.content.DialogInterface;

import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.actions.StashAction;

/**
 * A click listener that stashes the selected cards of the current player.
 */
class StashClickListener implements DialogInterface.OnClickListener {

    final GameBoardView board;

    /**
     * Constructs the click listener.
     *
     * @param board the board.
     */
    StashClickListener(GameBoardView board) {
        this.board = board;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The game and the player are read at click time, so the action targets whoever is current
        // when the dialog is answered; which is ignored, so any button using this listener
        // stashes.
        Game game = board.gameController.getGame();
        Player player = game.getCurrentPlayer();
        // The board's current selection is stashed for the current player. The selection is
        // cleared separately, in DialogDismissListener.
        game.perform(new StashAction(player, board.selectedCards));
    }

}

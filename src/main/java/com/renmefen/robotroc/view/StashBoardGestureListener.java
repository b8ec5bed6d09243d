/*
 * Turns long presses and confirmed taps on a StashBoardView into dialogs and robot actions. A
 * point is checked against a player's hand area first and then against a board cell. A tap on a
 * cell performs a PlaceAction during INITIAL_PLACEMENT or a MoveAction during COLLECTION, and any
 * GameRuleException is shown as a message.
 */
package com.renmefen.robotroc.view;

import android.view.MotionEvent;

import com.renmefen.common.GameRuleException;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.Location;
import com.renmefen.robotroc.game.Phase;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.actions.MoveAction;
import com.renmefen.robotroc.game.actions.PlaceAction;

/**
 * Listens to all the gestures on the StashBoardView.
 */
class StashBoardGestureListener extends FlingGestureListener {

    final StashBoardView board;

    /**
     * Constructs the gesture listener.
     *
     * @param board the enclosing board.
     */
    StashBoardGestureListener(StashBoardView board) {
        super(board);
        this.board = board;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        Player player = board.playerAt(x, y);
        if (player != null) {
            board.showHandDialog(board.gameController.getGame().getPlayerCards(player));
        } else {
            // cellAt floors the offset from the card area, so a point left of that area gives a
            // negative column, which isInBounds rejects.
            Location location = board.cellAt(x, y);
            // An empty in-bounds cell falls through to the fling listener, just like a point
            // outside the board.
            if (Game.isInBounds(location)) {
                Card card = board.gameController.getGame().getCardAt(location.getColumn(), location.getRow());
                if (card != null) {
                    board.showCardDialog(card);
                    return;
                }
            }
            super.onLongPress(e);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Taps are handled only while no animation runs, so the game cannot change while robot or
        // hand views are still moving.
        if (board.gameController != null && board.gameController.shouldShowHint() && board.animations.isEmpty()) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            Player player = board.playerAt(x, y);
            Game game = board.gameController.getGame();
            if (player != null) {
                board.showHandDialog(game.getPlayerCards(player));
            } else {
                Location location = board.cellAt(x, y);
                if (Game.isInBounds(location)) {
                    Player current = game.getCurrentPlayer();
                    try {
                        // In any phase other than these two, a tap on a cell performs nothing but
                        // is still consumed.
                        if (game.getPhase() == Phase.INITIAL_PLACEMENT) {
                            game.perform(new PlaceAction(current, location));
                        } else if (game.getPhase() == Phase.COLLECTION) {
                            game.perform(new MoveAction(current, location));
                        }
                    } catch (GameRuleException ex) {
                        // A rejected placement or move leaves the game unchanged and only shows
                        // the rule's message.
                        board.showMessage(ex.getMessage());
                    }
                    return true;
                } else {
                    return super.onSingleTapConfirmed(e);
                }
            }
            // Reached after a hand dialog is shown, so the tap is consumed.
            return true;
        }
        // Taps are consumed while the board is not accepting input.
        return true;
    }

}

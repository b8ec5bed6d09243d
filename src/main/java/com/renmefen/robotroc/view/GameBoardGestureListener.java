/*
 * Turns long presses and confirmed taps on a GameBoardView into dialogs, card selection and game
 * actions. Each gesture is hit-tested first against robots, then against cards, and falls back to
 * FlingGestureListener when neither is hit. Taps change the selection only when the controller
 * reports that hints should show. In the STASHING phase the fourth selected card confirms the
 * stash, and in the STEALING phase a single selected card is performed as a StealAction.
 */
package com.renmefen.robotroc.view;

import android.util.Log;
import android.view.MotionEvent;

import com.renmefen.common.GameRuleException;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.Phase;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.actions.StealAction;

/**
 * Listens to all the gestures on the GameBoardView.
 */
class GameBoardGestureListener extends FlingGestureListener
{
    final GameBoardView board;

    /**
     * Constructs the gesture listener.
     *
     * @param board the enclosing board.
     */
    GameBoardGestureListener(GameBoardView board)
    {
        super(board);
        this.board = board;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        int x = (int) e.getX();
        int y = (int) e.getY();
        Player robot = board.findRobotAt(x, y);
        if (robot != null)
        {
            // A robot takes priority over any card under the same point, so a long press there
            // shows that player's hand.
            board.showHandDialog(board.gameController.getGame().getPlayerCards(robot));
        }
        else
        {
            Card card = board.findCardAt(x, y);
            if (card != null)
            {
                board.showCardDialog(card);
            }
            else
            {
                super.onLongPress(e);
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        // Without a controller, or while hints should not show, taps go straight to the fling
        // listener.
        if (board.gameController != null && board.gameController.shouldShowHint())
        {
            int x = (int) e.getX();
            int y = (int) e.getY();
            Player player = board.findRobotAt(x, y);
            Game game = board.gameController.getGame();
            if (player != null)
            {
                board.showHandDialog(game.getPlayerCards(player));
                return true;
            }
            else
            {
                Card card = board.findCardAt(x, y);
                if (card != null)
                {
                    if (board.selectedCards.contains(card))
                    {
                        board.deselectCard(card);
                    }
                    else
                    {
                        // Only STASHING lets selections build up; in any other phase a card is
                        // added only when nothing is selected, so the selection holds at most one
                        // card.
                        if (game.getPhase() == Phase.STASHING || board.selectedCards.isEmpty())
                        {
                            board.selectCard(card);
                        }

                        Player current = game.getCurrentPlayer();
                        try
                        {
                            // For example, in STASHING, selecting the fourth distinct card brings
                            // the size to 4 and confirms the stash right away.
                            if (game.getPhase() == Phase.STASHING && board.selectedCards.size() == 4)
                            {
                                board.confirmStash();
                            }
                            else if (game.getPhase() == Phase.STEALING && board.selectedCards.size() == 1)
                            {
                                // The selection holds exactly one card here, so the iterator's
                                // first element is that card.
                                game.perform(new StealAction(current, (Card) board.selectedCards.iterator().next()));
                                board.clearSelection();
                            }
                        }
                        catch (GameRuleException ex)
                        {
                            // A rejected action is reported and the selection reset, so the next
                            // tap starts from an empty selection.
                            board.showMessage(ex.getMessage());
                            board.clearSelection();
                        }
                    }
                    // A tap on a card is consumed even when it adds nothing or no action follows.
                    return true;
                }
                else
                {
                    Log.d(GameBoardView.TAG, "No card at " + (int) e.getX() + "," + (int) e.getY());
                    return super.onSingleTapConfirmed(e);
                }
            }
        }
        else
        {
            return super.onSingleTapConfirmed(e);
        }
    }
}

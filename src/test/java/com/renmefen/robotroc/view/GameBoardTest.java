/*
 * Starts GameActivity for two humans under Robolectric and drives its boards by calling the
 * gesture listener directly. Cards are found at the centres of board children's hit rects. The
 * game is advanced with Game.perform, then the main looper is idled so the views catch up. The
 * tests cover picking, repicking and keeping four cards in the stash dialog, and stealing by a
 * tap. They also check that a long press shows a card or hand dialog. Finally they check that the
 * hint dims exactly the non-target cells, and nothing while it is hidden.
 */
package com.renmefen.robotroc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmefen.robotroc.CardImages;
import com.renmefen.robotroc.GameActivity;
import com.renmefen.robotroc.MainMenuActivity;
import com.renmefen.robotroc.R;
import com.renmefen.robotroc.ai.RandomlyDirectedAI;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.Location;
import com.renmefen.robotroc.game.Phase;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.actions.Action;
import com.renmefen.robotroc.game.actions.PlaceAction;
import com.renmefen.robotroc.game.actions.StashAction;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The boards of a game of two humans: stashing and stealing, long presses, the hint's dimming. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameBoardTest {

	/** GameActivity as SetupActivity.startGame starts it, for two human players. */
	private static GameActivity start() {
		// The extras match what GameActivity reads: identities, player types, the junior flag and
		// the full-version flag.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		intent.putStringArrayListExtra(GameActivity.PLAYER_IDENTITIES_EXTRA,
				new ArrayList<>(Arrays.asList("BORTRICIA", "JUDITH")));
		intent.putStringArrayListExtra(GameActivity.PLAYER_TYPES_EXTRA, new ArrayList<>(Arrays.asList("HUMAN", "HUMAN")));
		intent.putExtra(GameActivity.JUNIOR_GAME_EXTRA, false);
		intent.putExtra(MainMenuActivity.FULL_VERSION_ENABLED_EXTRA, false);
		// setup() runs the activity through create, start and resume and makes it visible. Idling
		// the main looper then runs any posted work.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The active board is taken to be the last child of the game layout; it is fetched again
	 * whenever the phase may have changed it.
	 */
	private static BaseBoardView board(GameActivity activity) {
		ViewGroup layout = activity.findViewById(R.id.game_layout);
		return (BaseBoardView) layout.getChildAt(layout.getChildCount() - 1);
	}

	private static MotionEvent at(float x, float y) {
		// The listener is called directly, not through a gesture detector, so only the coordinates
		// matter and the action and times are not used.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
	}

	/**
	 * Taps (or long-presses) the first pickable card not in skip that the user sees on the board,
	 * away from the current player's hand area (a press there is for the hand).
	 */
	private static Card tapCard(GameBoardView board, List<Card> skip, boolean tap) {
		// Finds a card through each child's hit-rect centre, so it picks only cards that have a
		// view on the board.
		Rect hit = new Rect();
		for (int i = 0; i < board.getChildCount(); i++) {
			board.getChildAt(i).getHitRect(hit);
			Card card = board.findCardAt(hit.centerX(), hit.centerY());
			// skip keeps already-picked cards out. A point where findRobotAt finds a robot is
			// passed over, since a press there opens the hand.
			if (card != null && !skip.contains(card) && board.findRobotAt(hit.centerX(), hit.centerY()) == null) {
				if (tap) {
					board.getGestureListener().onSingleTapConfirmed(at(hit.centerX(), hit.centerY()));
				} else {
					board.getGestureListener().onLongPress(at(hit.centerX(), hit.centerY()));
				}
				return card;
			}
		}
		// Fails the test when every candidate is skipped or covered.
		throw new AssertionError("no card to tap");
	}

	/** A long press at a pixel of the board's cell. */
	private static void longPressCell(StashBoardView board, int column, int row) {
		// Turns a column and row into a pixel inside that cell.
		board.getGestureListener().onLongPress(GameControllerTest.atCell(board, column, row));
	}

	/** The latest dialog is the card dialog of the card: its name, description and image. */
	private static void assertCardDialog(Card card) {
		// Reads the latest alert dialog, so a dialog must have been shown before this call.
		View info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		android.content.res.Resources res = info.getResources();
		assertEquals(CardImages.getCardName(res, card),
				((TextView) info.findViewById(R.id.card_info_name)).getText().toString());
		assertEquals(CardImages.describeCard(res, card),
				((TextView) info.findViewById(R.id.card_info_description)).getText().toString());
		assertNotNull(((ImageView) info.findViewById(R.id.card_info_image)).getDrawable());
	}

	/** Each board card's cell and whether its image is dimmed (else it must be clear). */
	private static Map<Location, Boolean> dimmed(StashBoardView board) {
		// Finds each child's cell from its layout margins and keeps only image views on in-bounds
		// cells that hold a card.
		Game game = board.gameController.getGame();
		// The two filters a card image may carry; filters are compared with equals.
		PorterDuffColorFilter dim = new PorterDuffColorFilter(StashBoardView.DIM_COLOR, PorterDuff.Mode.SRC_ATOP);
		PorterDuffColorFilter clear = new PorterDuffColorFilter(StashBoardView.TRANSPARENT_COLOR, PorterDuff.Mode.SRC_ATOP);
		Map<Location, Boolean> result = new HashMap<>();
		for (int i = 0; i < board.getChildCount(); i++) {
			View view = board.getChildAt(i);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			Location cell = board.cellAt(params.leftMargin, params.topMargin);
			if (view instanceof ImageView && Game.isInBounds(cell) && game.getCardAt(cell.getColumn(), cell.getRow()) != null) {
				Object filter = ((ImageView) view).getColorFilter();
				// Any other filter on a card image fails the test.
				assertTrue(dim.equals(filter) || clear.equals(filter));
				result.put(cell, dim.equals(filter));
			}
		}
		// Every card on the board must have exactly one image.
		assertEquals(game.countBoardCards(), result.size());
		return result;
	}

	@Test
	public void cardsAreStashedByPickingFourAndKeepingThemAndStolenByATap() {
		GameActivity activity = start();
		Game game = board(activity).gameController.getGame();
		// Random moves take both humans through placement and collection.
		while (game.getPhase() != Phase.STASHING) {
			game.perform((Action) new RandomlyDirectedAI().chooseMove(game).first);
		}
		// Runs the work posted up to two seconds ahead, so the board for this phase is in place
		// before it is fetched as a GameBoardView.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		GameBoardView board = (GameBoardView) board(activity);
		Player first = game.getCurrentPlayer();

		// A second tap takes a card back. Four picked cards open the keep/repick dialog; repick
		// keeps them in the stash.
		List<Card> picked = new ArrayList<>();
		// With picked still empty, both taps hit the same card: the second takes it back, so
		// nothing is left selected.
		tapCard(board, picked, true);
		tapCard(board, picked, true);
		assertTrue(board.selectedCards.isEmpty());
		while (picked.size() < 4) {
			// Passing picked as skip makes the four picks distinct cards.
			picked.add(tapCard(board, picked, true));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The keep/repick dialog shows exactly the picked cards.
		assertEquals(new HashSet<>(picked), new HashSet<>(((HandView) shadowOf(dialog).getView()).cards));
		// The negative button is repick: the hand stays empty and the selection is cleared.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.getPlayerCards(first).isEmpty());
		assertTrue(board.selectedCards.isEmpty());

		// Picked again and kept: the four go to the player's hand, the turn passes.
		picked.clear();
		while (picked.size() < 4) {
			picked.add(tapCard(board, picked, true));
		}
		// The positive button keeps the four cards.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new HashSet<>(picked), new HashSet<>(game.getPlayerCards(first)));
		// Kept cards leave the stash pool.
		assertTrue(Collections.disjoint(picked, game.getStashOwners().keySet()));

		Player second = game.getCurrentPlayer();
		List<Card> rest = new ArrayList<>();
		for (Map.Entry<Card, Player> entry : game.getStashOwners().entrySet()) {
			// The second player keeps up to four of their own cards through the game directly, not
			// the board.
			if (entry.getValue().equals(second) && rest.size() < 4) {
				rest.add(entry.getKey());
			}
		}
		game.perform(new StashAction(second, rest));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Phase.STEALING, game.getPhase());

		// Stealing: a long press on a stashed card shows its card dialog, a tap takes it.
		assertCardDialog(tapCard(board, new ArrayList<>(), false));
		Player thief = game.getCurrentPlayer();
		int steals = game.getStealCount(thief);
		Card stolen = tapCard(board, new ArrayList<>(), true);
		assertTrue(game.getPlayerCards(thief).contains(stolen));
		assertFalse(game.getStashOwners().containsKey(stolen));
		// The tap used one of the thief's steals.
		assertEquals(steals - 1, game.getStealCount(thief));
	}

	@Test
	public void longPressShowsTheCardDialogOrTheHandDialog() {
		StashBoardView board = (StashBoardView) board(start());
		Game game = board.gameController.getGame();
		// Each placement collects the card on its corner cell, so the current player afterwards
		// holds one card.
		game.perform(new PlaceAction(game.getCurrentPlayer(), new Location(0, 0)));
		game.perform(new PlaceAction(game.getCurrentPlayer(), new Location(8, 4)));
		shadowOf(Looper.getMainLooper()).idle();

		// The current player's hand is at the left of its row: its cards in a hand dialog.
		board.getGestureListener().onLongPress(at(2, 2));
		AlertDialog hand = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(hand.isShowing());
		HandView handView = (HandView) shadowOf(hand).getView();
		assertEquals(game.getPlayerCards(game.getCurrentPlayer()), handView.cards);
		// One card: the hand view asks for one card's size.
		assertEquals(1, handView.cards.size());
		handView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Measured with unspecified specs, the hand view takes exactly one card's size.
		assertEquals(handView.cardRect(0).width(), handView.getMeasuredWidth());
		assertEquals(handView.cardRect(0).height(), handView.getMeasuredHeight());
		hand.dismiss();

		// No one placed on the centre cell (4,2), so a card is still there.
		longPressCell(board, 4, 2);
		assertCardDialog(game.getCardAt(4, 2));
	}

	@Test
	public void hiddenHintLeavesTheBoardUndimmedAndShownHintDimsNonTargets() {
		GameActivity activity = start();
		StashBoardView board = (StashBoardView) board(activity);
		Game game = board.gameController.getGame();
		// Placement: only the edge cells are targets.
		for (Map.Entry<Location, Boolean> cell : dimmed(board).entrySet()) {
			// During placement only edge cells are targets: every non-edge card is dimmed and
			// every edge card is clear.
			assertEquals(!Game.isOnEdge(cell.getKey()), cell.getValue());
		}

		// Clicking the hint hides it and shows the hint-off button.
		board.findViewById(R.id.hint).performClick();
		assertEquals(View.VISIBLE, board.findViewById(R.id.hint_off).getVisibility());
		game.perform(new PlaceAction(game.getCurrentPlayer(), new Location(0, 0)));
		// While the hint is hidden, nothing is dimmed, even after the game state changes.
		assertFalse(dimmed(board).containsValue(true));

		// Shown again: in collection only the cells next to the current robot are targets.
		board.findViewById(R.id.hint_off).performClick();
		game.perform(new PlaceAction(game.getCurrentPlayer(), new Location(8, 4)));
		for (Map.Entry<Location, Boolean> cell : dimmed(board).entrySet()) {
			// Only cards within distance 1 of the robot at (8,4) stay clear.
			assertEquals(Game.distance(cell.getKey(), new Location(8, 4)) > 1, cell.getValue());
		}
	}
}

/*
 * Starts GameActivity under Robolectric with the extras the setup screen would send, then drives
 * the newest board view through direct calls to its gesture listener and checks the game object it
 * controls. Moves by the robot are computed on a worker thread, so each wait advances the main
 * looper's clock and also sleeps in real time before checking again. One test plays a junior game
 * from human taps through placement, collection, the score screen and the return to the menu. The
 * other pauses and resumes two robots with flings.
 */
package com.renmefen.robotroc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmefen.robotroc.GameActivity;
import com.renmefen.robotroc.MainMenuActivity;
import com.renmefen.robotroc.R;
import com.renmefen.robotroc.ai.RandomlyDirectedAI;
import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.Location;
import com.renmefen.robotroc.game.Phase;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.actions.Action;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game screen's controller: robot turns, the phases' boards, the end, pause and resume. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameControllerTest {

	/** GameActivity as SetupActivity.startGame starts it. */
	private static ActivityController<GameActivity> start(boolean junior, String... types) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		// The names list is cut to as many entries as there are types, so one type gives one seat
		// and two give two; a third type would make subList throw.
		intent.putStringArrayListExtra(GameActivity.PLAYER_IDENTITIES_EXTRA,
				new ArrayList<>(Arrays.asList("BORTRICIA", "JUDITH").subList(0, types.length)));
		intent.putStringArrayListExtra(GameActivity.PLAYER_TYPES_EXTRA, new ArrayList<>(Arrays.asList(types)));
		intent.putExtra(GameActivity.JUNIOR_GAME_EXTRA, junior);
		intent.putExtra(MainMenuActivity.FULL_VERSION_ENABLED_EXTRA, false);
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		// Idling the main looper runs the tasks posted during setup before the test touches the
		// board.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The board view the controller shows now (older ones fade out before it). */
	private static BaseBoardView board(GameActivity activity) {
		ViewGroup layout = activity.findViewById(R.id.game_layout);
		// Older boards fade out but stay in the layout for a while, so only the last child is
		// taken. It must be a BaseBoardView, or the cast throws.
		return (BaseBoardView) layout.getChildAt(layout.getChildCount() - 1);
	}

	/** Runs the clock and waits for the AI worker until the condition holds. */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// There are at most 500 rounds of 100 ms of clock plus 10 ms of real sleep: 50 s of
		// simulated time. The assert after the loop fails if the condition still does not hold.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static MotionEvent at(float x, float y) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
	}

	/** An event at a pixel of the board's cell. */
	static MotionEvent atCell(StashBoardView board, int column, int row) {
		int x = 0;
		int y = 0;
		// Scans rightward along pixel row 0 until the cell's column reaches the target, then
		// downward in that pixel column until the row does. This finds the cell's top-left pixel
		// without knowing the cell size.
		while (board.cellAt(x, y).getColumn() < column) {
			x++;
		}
		while (board.cellAt(x, y).getRow() < row) {
			y++;
		}
		// The 2-pixel offset moves the tap off the cell's border. If cells were 40 px wide, column
		// 2 would first be met at x 80, and the tap would land at 82.
		return at(x + 2, y + 2);
	}

	/** A confirmed single tap at a pixel of the board's cell. */
	private static void tapCell(StashBoardView board, int column, int row) {
		// Calling onSingleTapConfirmed directly skips the gesture detector's double-tap timeout.
		board.getGestureListener().onSingleTapConfirmed(atCell(board, column, row));
	}

	@Test
	public void juniorGameAgainstRobotIsPlayedByTapsAndEndsAfterCollection() throws Exception {
		// The human holds seat 0, and the easy robot holds seat 1.
		ActivityController<GameActivity> controller = start(true, "HUMAN", "EASY_AI");
		GameActivity activity = controller.get();
		StashBoardView board = (StashBoardView) board(activity);
		Game game = board.gameController.getGame();
		Player human = game.getPlayers().get(0);
		Player robot = game.getPlayers().get(1);

		// The last seat places first. A tap in the robot's turn is ignored; its move is computed
		// on the worker and applied.
		tapCell(board, 0, 0);
		// No action is recorded, because the tap came before the robot had placed.
		assertTrue(game.getActions().isEmpty());
		waitUntil(() -> game.getLocation(robot) != null);
		assertEquals(human, game.getCurrentPlayer());

		// A tap off the edge is against the rules: its message shows, nothing is placed.
		tapCell(board, 4, 2);
		// Cell (4, 2) is not on the edge, so the rule message shows instead of a placement.
		AlertDialog rule = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rule.isShowing());
		assertEquals("You must place your character on the edge of board",
				shadowOf(rule).getMessage().toString());
		assertNull(game.getLocation(human));
		rule.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rule.isShowing());

		// A cell in column 4 is chosen on the row the robot did not use, 4 if the robot sits on
		// row 0 and 0 otherwise, so the two characters never share a cell.
		Location edge = game.getLocation(robot).getRow() == 0 ? new Location(4, 4) : new Location(4, 0);
		tapCell(board, edge.getColumn(), edge.getRow());
		assertEquals(edge, game.getLocation(human));
		assertEquals(Phase.COLLECTION, game.getPhase());

		// Collection: the human taps a neighbour cell, the robot answers.
		tapCell(board, 5, edge.getRow());
		assertEquals(new Location(5, edge.getRow()), game.getLocation(human));
		waitUntil(() -> game.getCurrentPlayer().equals(human));

		// The rest of the collection: the human's moves from the test, the robot's by the AI.
		while (game.getPhase() == Phase.COLLECTION) {
			// The human's remaining moves are chosen by RandomlyDirectedAI in the test itself and
			// performed on the game directly, not tapped.
			game.perform((Action) new RandomlyDirectedAI().chooseMove(game).first);
			// Each round waits until the robot has answered or the collection has ended.
			waitUntil(() -> game.getPhase() != Phase.COLLECTION || game.getCurrentPlayer().equals(human));
		}
		assertEquals(Phase.COMPLETED, game.getPhase());
		waitUntil(() -> board(activity) instanceof ScoreView);

		// The scoreboard's winner dialog; Start over returns to the menu without a saved game.
		AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(results.isShowing());
		LinearLayout icons = results.findViewById(R.id.winner_icon_layout);
		String winner = ((TextView) results.findViewById(R.id.winner_label)).getText().toString();
		// A single winner icon expects the single-winner text; any other count expects the
		// everyone-wins text.
		assertEquals(activity.getString(icons.getChildCount() == 1 ? R.string.result_single_winner
				: R.string.result_everyone_wins), winner);
		// Pausing and resuming while the results dialog shows must keep the finished game.
		controller.pause().resume();
		assertTrue(activity.getCurrentGame() != null);
		results.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// The current game is checked as null only after the finishing activity is paused.
		controller.pause();
		assertNull(activity.getCurrentGame());
		Intent menu = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
		// The menu is built from the intent the game started, and its continue button is hidden
		// because no game was kept.
		MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, menu).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.continue_game_button).getVisibility());
	}

	@Test
	public void robotsStopWhenPausedByFlingAndGoOnWhenResumed() throws Exception {
		GameActivity activity = start(false, "EASY_AI", "EASY_AI").get();
		BaseBoardView board = board(activity);
		Game game = board.gameController.getGame();

		// A fling to the right pauses: past the first move's 5 s delay nothing is applied.
		assertTrue(board.getGestureListener().onFling(at(100, 100), at(400, 100), 2000, 0));
		// 100 rounds of 200 ms give 20 s of clock, well past the first move's 5 s delay.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(10);
		}
		assertTrue(game.getActions().isEmpty());

		// A fling to the left resumes: the robot's next move is applied.
		assertTrue(board.getGestureListener().onFling(at(400, 100), at(100, 100), -2000, 0));
		// Exactly one action is expected, so the test catches a resume that applies more moves
		// than it should.
		waitUntil(() -> game.getActions().size() == 1);
	}
}

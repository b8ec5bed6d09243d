/*
 * Robolectric tests of saving and continuing. A game is left after one robot move, and the menu's
 * Continue must rebuild it with every compared part equal. A saved game that lacks its players
 * shows a parse error, and dismissing the error returns to the menu. The game is read from
 * GameActivity's private field by reflection.
 */
package com.renmefen.robotroc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.renmefen.iab.IabHelper;
import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.Player;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Leaving a game saves it, and the menu's Continue restores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SaveAndContinueTest {

	/**
	 * Human against the easy robot, in slot order: the robot, seated last, places first. The game
	 * is left after that single move (a one-entry history) and continued from the menu.
	 */
	@Test
	public void leavingAGameSavesItAndContinueRestoresItWithItsMoves() throws Exception {
		// No saved game is stored, so Continue starts hidden.
		MainMenuActivity menu = menu(null);
		assertEquals(View.GONE, menu.findViewById(R.id.continue_game_button).getVisibility());
		// The negative button of the first-time dialog leads to setup with junior turned on, which
		// the last assertion relies on.
		menu.findViewById(R.id.new_game_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, next(menu)).setup().get();
		((CheckBox) setup.findViewById(R.id.randomize_option)).performClick();
		// Random order starts on, so the click above turned it off and players sit in slot order.
		setup.findViewById(R.id.start_main).performClick();

		ActivityController<GameActivity> played = Robolectric.buildActivity(GameActivity.class, next(setup))
				.setup();
		Game game = game(played.get());
		// In slot order, index 1 is the robot.
		Player robot = game.getPlayers().get(1);
		// Five seconds of posted delays run first; then up to 500 rounds of idling with 10 ms
		// sleeps wait for the robot's first action.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		for (int i = 0; i < 500 && game.getActions().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(1, game.getActions().size());
		// Pausing stores the game, which getCurrentGame then returns.
		played.pause();
		assertNotNull(played.get().getCurrentGame());
		// Once the activity is destroyed, the restored game can only come from the saved copy.
		played.stop().destroy();

		MainMenuActivity again = menu(null);
		View resume = again.findViewById(R.id.continue_game_button);
		assertEquals(View.VISIBLE, resume.getVisibility());
		resume.performClick();
		Game restored = game(Robolectric.buildActivity(GameActivity.class, next(again)).setup().get());
		// Players, reserve, history, the robot's location and cards, and the current player must
		// all survive the round trip.
		assertEquals(game.getPlayers(), restored.getPlayers());
		assertFalse(restored.getPlayers().get(1).isHuman());
		assertEquals(game.getReserve(), restored.getReserve());
		assertEquals(game.getActions(), restored.getActions());
		assertEquals(game.getLocation(robot), restored.getLocation(robot));
		assertEquals(game.getPlayerCards(robot), restored.getPlayerCards(robot));
		assertEquals(game.getCurrentPlayer(), restored.getCurrentPlayer());
		// The first-time dialog chose the junior variant.
		assertTrue(restored.isEndOnCollection());
	}

	@Test
	public void aSavedGameThatFailsToParseShowsTheErrorAndItsDismissalReturnsToTheMenu() {
		// The JSON holds only a version number, so parsing fails on the missing Players.
		MainMenuActivity menu = menu("{\"SerializationVersion\":1}");
		menu.findViewById(R.id.continue_game_button).performClick();
		GameActivity failed = Robolectric.buildActivity(GameActivity.class, next(menu)).setup().get();
		// The parse error names the missing part; the dialog after it reports the game cannot start.
		AlertDialog error = null;
		// Several dialogs are shown; the loop keeps the last one whose message names Players.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (shadowOf((AlertDialog) dialog).getMessage().toString().contains("Players")) {
				error = (AlertDialog) dialog;
			}
		}
		assertTrue(error.isShowing());
		// The neutral button dismisses the error and starts the menu again.
		error.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent back = next(failed);
		assertEquals(MainMenuActivity.class.getName(), back.getComponent().getClassName());
		assertNull(failed.getCurrentGame());
	}

	/** The main menu with billing set up through the stand-in (not owned), so its buttons work. */
	private static MainMenuActivity menu(String savedGame) {
		// The game is saved after create() and before start(), so the later lifecycle steps find
		// it.
		ActivityController<MainMenuActivity> created = Robolectric.buildActivity(MainMenuActivity.class).create();
		if (savedGame != null) {
			created.get().saveCurrentGame(savedGame);
		}
		MainMenuActivity menu = created.start().resume().visible().get();
		// The helper is installed here, skipping the key check, as
		// MainMenuActivityTest.behindKeyCheck does.
		menu.iabHelper = new IabHelper(menu, "");
		menu.iabHelper.setBillingAvailable(true);
		menu.iabHelper.startSetup(new SetupListener(menu));
		return menu;
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Game game(GameActivity activity) throws ReflectiveOperationException {
		// GameActivity keeps its controller in the private field game, which is opened by
		// reflection to reach the Game.
		Field field = GameActivity.class.getDeclaredField("game");
		field.setAccessible(true);
		return ((GameController) field.get(activity)).getGame();
	}
}

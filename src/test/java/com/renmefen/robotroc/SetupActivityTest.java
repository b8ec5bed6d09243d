/*
 * Robolectric tests of SetupActivity, reached as a first-time user reaches it. setupIntent builds
 * a menu with billing set up, owned or not, taps New game, picks the dialog's negative button and
 * returns the intent the menu starts. The tests check slot visibility and player-type choices in
 * the free and full versions, the upsell page and its upgrade path back to the menu, identity
 * stepping and clashes, and the two-player rule for the start button. They also check the extras
 * sent to GameActivity and the remembered random-order and junior settings.
 */
package com.renmefen.robotroc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.renmefen.robotroc.game.Identity;
import com.renmefen.robotroc.view.PlayerIdentityButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The setup screen, reached from the main menu's New game as a first-time user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SetupActivityTest {

	@Test
	public void freeVersionHasTwoSlotsThreeChoicesAndAnUpgradeThatReturnsToTheMenuToBuy() {
		SetupActivity setup = setup(setupIntent(false));
		assertEquals(View.VISIBLE, setup.findViewById(R.id.player_1).getVisibility());
		assertEquals(View.INVISIBLE, setup.findViewById(R.id.player_2).getVisibility());
		assertEquals(View.INVISIBLE, setup.findViewById(R.id.player_3).getVisibility());
		assertEquals(Arrays.asList("None", "Human", "Easy AI"), choices(setup));
		ViewGroup upsell = setup.findViewById(R.id.upsell_layout);
		assertEquals(View.VISIBLE, upsell.getVisibility());
		WebView page = setup.findViewById(R.id.player_generate);
		// The page must equal the upsell.html asset text as read through CardImages.readAssetText.
		assertEquals(CardImages.readAssetText(setup.getAssets(), "upsell.html"),
				shadowOf(page).getLastLoadDataWithBaseURL().data);

		// Child 1 of the upsell layout is the upgrade button; it finishes setup and starts the
		// menu with the buy extra.
		upsell.getChildAt(1).performClick();
		Intent back = next(setup);
		assertEquals(MainMenuActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra(MainMenuActivity.BUY_FULL_VERSION_EXTRA, false));
		assertTrue(setup.isFinishing());
		// The menu started so goes on to the purchase flow once billing is set up: its overlay
		// stays shown for the flow, where a menu started without the request hides it.
		MainMenuActivity menu = menu(back, false);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menu).getVisibility());
	}

	@Test
	public void fullVersionHasFourSlotsFiveChoicesAndNoUpsell() {
		SetupActivity setup = setup(setupIntent(true));
		assertEquals(View.VISIBLE, setup.findViewById(R.id.player_2).getVisibility());
		assertEquals(View.VISIBLE, setup.findViewById(R.id.player_3).getVisibility());
		assertEquals(Arrays.asList("None", "Human", "Easy AI", "Medium AI", "Hard AI"), choices(setup));
		assertEquals(View.GONE, setup.findViewById(R.id.upsell_layout).getVisibility());
		WebView page = setup.findViewById(R.id.player_generate);
		// In the full version no page is ever loaded into the WebView.
		assertNull(shadowOf(page).getLastLoadDataWithBaseURL());
	}

	@Test
	public void identityButtonStepsToTheNextIdentityNoActiveSlotHolds() {
		SetupActivity setup = setup(setupIntent(false));
		PlayerIdentityButton first = button(setup, R.id.player_0);
		// Slots 0 and 1 are active in the free version; slot 2 is hidden and set to None.
		first.setState(Identity.ESTELLE);
		button(setup, R.id.player_1).setState(Identity.ARCHIMAID);
		// Held by a slot set to None, so still free.
		button(setup, R.id.player_2).setState(Identity.BORTRICIA);
		// The clicks walk forward from ESTELLE, and ARCHIMAID, held by active slot 1, is never
		// offered.
		first.performClick();
		assertEquals(Identity.BORTRICIA, first.getState());
		first.performClick();
		assertEquals(Identity.EMMETT, first.getState());
	}

	@Test
	public void startNeedsTwoPlayersAndASlotSwitchedOnTakesAnIdentityNoOtherHolds() {
		SetupActivity setup = setup(setupIntent(true));
		View start = setup.findViewById(R.id.start_main);
		// The defaults switch on slots 0 and 1 only, which already makes two players.
		assertTrue(start.isEnabled());
		// Position 0 is None: switching slot 1 off leaves one player, which disables start and
		// slot 1's identity button.
		select(setup, R.id.player_1, 0);
		assertFalse(start.isEnabled());
		assertFalse(button(setup, R.id.player_1).isEnabled());

		// The third slot is switched on while the first holds its identity.
		Identity clash = button(setup, R.id.player_2).getState();
		// Slot 0 takes slot 2's identity while slot 2 is still off.
		button(setup, R.id.player_0).setState(clash);
		// Position 1 is Human; switching slot 2 on moves it to an identity no active slot holds,
		// and two players enable start again.
		select(setup, R.id.player_2, 1);
		assertTrue(start.isEnabled());
		assertTrue(button(setup, R.id.player_2).isEnabled());
		assertNotEquals(clash, button(setup, R.id.player_2).getState());
	}

	@Test
	public void startSendsTheGameItsPlayersJuniorFlagAndVersionAndClearsTheSavedGame() {
		Intent intent = setupIntent(true);
		SetupActivity setup = setup(intent);
		// A saved game is stored first so the start can be seen to clear it.
		setup.saveCurrentGame("{}");
		// Position 3 is Medium AI, so there are three players: the default human in slot 0, the
		// default easy AI in slot 1, and slot 2.
		select(setup, R.id.player_2, 3);
		((CheckBox) setup.findViewById(R.id.randomize_option)).performClick();
		// Random order was on, and the click turned it off, so identities go out in slot order;
		// junior was set by the first-time dialog.
		assertTrue(((CheckBox) setup.findViewById(R.id.junior_option)).isChecked());
		List<String> identities = Arrays.asList(identity(setup, R.id.player_0),
				identity(setup, R.id.player_1), identity(setup, R.id.player_2));

		setup.findViewById(R.id.start_main).performClick();
		Intent game = next(setup);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(identities, game.getStringArrayListExtra(GameActivity.PLAYER_IDENTITIES_EXTRA));
		assertEquals(Arrays.asList("HUMAN", "EASY_AI", "MEDIUM_AI"),
				game.getStringArrayListExtra(GameActivity.PLAYER_TYPES_EXTRA));
		assertTrue(game.getBooleanExtra(GameActivity.JUNIOR_GAME_EXTRA, false));
		assertTrue(game.getBooleanExtra(MainMenuActivity.FULL_VERSION_ENABLED_EXTRA, false));
		assertNull(setup.getCurrentGame());
		assertTrue(setup.isFinishing());
		// Random order was on by default; the next setup remembers it off.
		assertFalse(((CheckBox) setup(intent).findViewById(R.id.randomize_option)).isChecked());
	}

	@Test
	public void shuffledOrderKeepsEachPlayersTypeAndTheJuniorChoiceIsRemembered() {
		Intent intent = setupIntent(true);
		SetupActivity setup = setup(intent);
		select(setup, R.id.player_2, 3);
		// Position 4 is Hard AI, so all four slots play.
		select(setup, R.id.player_3, 4);
		assertTrue(((CheckBox) setup.findViewById(R.id.randomize_option)).isChecked());
		// The first-time dialog turned junior on; turn it off.
		((CheckBox) setup.findViewById(R.id.junior_option)).performClick();
		// Shuffling changes which slot comes first, so identities and types are compared as a map
		// from identity to type.
		Map<String, String> chosen = new HashMap<String, String>();
		// Types follow slot order: the two defaults, then the two selections above.
		String[] types = { "HUMAN", "EASY_AI", "MEDIUM_AI", "HARD_AI" };
		int[] slots = { R.id.player_0, R.id.player_1, R.id.player_2, R.id.player_3 };
		for (int i = 0; i < 4; i++) {
			chosen.put(identity(setup, slots[i]), types[i]);
		}

		setup.findViewById(R.id.start_main).performClick();
		Intent game = next(setup);
		List<String> identities = game.getStringArrayListExtra(GameActivity.PLAYER_IDENTITIES_EXTRA);
		List<String> sentTypes = game.getStringArrayListExtra(GameActivity.PLAYER_TYPES_EXTRA);
		Map<String, String> sent = new HashMap<String, String>();
		for (int i = 0; i < identities.size(); i++) {
			sent.put(identities.get(i), sentTypes.get(i));
		}
		assertEquals(4, identities.size());
		assertEquals(chosen, sent);
		assertFalse(game.getBooleanExtra(GameActivity.JUNIOR_GAME_EXTRA, true));
		// A fresh setup from the same intent reads the junior choice back as off.
		assertFalse(((CheckBox) setup(intent).findViewById(R.id.junior_option)).isChecked());
	}

	/**
	 * The intent the main menu sends to setup when a first-time user taps New game and then the
	 * dialog's New game; billing is set up through the stand-in, the full version owned or not.
	 */
	private static Intent setupIntent(boolean owned) {
		// Billing is available; owned decides between the free and the full version.
		MainMenuActivity menu = menu(null, owned);
		menu.findViewById(R.id.new_game_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		// Idling runs the work the dialog posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = next(menu);
		assertEquals(SetupActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static MainMenuActivity menu(Intent intent, boolean owned) {
		// Reuses MainMenuActivityTest.behindKeyCheck, always with billing available.
		return MainMenuActivityTest.behindKeyCheck(intent, true, owned);
	}

	private static SetupActivity setup(Intent intent) {
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
		// Idling lets work the activity posted during setup finish before any checks.
		shadowOf(Looper.getMainLooper()).idle();
		return setup;
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static List<String> choices(SetupActivity setup) {
		// Only slot 0's spinner is read.
		Spinner spinner = ((ViewGroup) setup.findViewById(R.id.player_0)).findViewById(R.id.player_mode_spinner);
		List<String> choices = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			choices.add(spinner.getAdapter().getItem(i).toString());
		}
		return choices;
	}

	private static void select(SetupActivity setup, int slot, int position) {
		((Spinner) setup.findViewById(slot).findViewById(R.id.player_mode_spinner)).setSelection(position);
		// Idling after setSelection lets any selection handling posted to the main thread run
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PlayerIdentityButton button(SetupActivity setup, int slot) {
		return setup.findViewById(slot).findViewById(R.id.player_identity_button);
	}

	private static String identity(SetupActivity setup, int slot) {
		// Identities are compared by their toString text, the same form the tests expect in the
		// intent extras.
		return button(setup, slot).getState().toString();
	}
}

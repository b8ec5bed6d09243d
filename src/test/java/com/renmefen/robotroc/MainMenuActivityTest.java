/*
 * Robolectric tests of MainMenuActivity in landscape, with billing driven through an IabHelper
 * that the test injects. When no version is cached, the startup key check fails and leaves
 * iabHelper null; behindKeyCheck then installs a helper whose billing availability and ownership
 * the test chooses and runs setup through SetupListener. The tests check the menu overlay, the
 * victory card, which buttons are enabled, the error dialogs, the first-time New game dialog, the
 * sliding popups and the cached full version.
 */
package com.renmefen.robotroc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.CheckBox;

import com.renmefen.iab.BillingResult;
import com.renmefen.iab.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MainMenuActivityTest {

	@Test
	public void startWithoutCachedVersionFailsClosed() {
		// Nothing is cached, so the startup key check fails: an error dialog appears, there is no
		// helper, the overlay stays visible and New game is disabled.
		MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertEquals("Error: Public key checksum failure", latestMessage());
		assertNull(a.iabHelper);
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu).getVisibility());
		assertFalse(a.findViewById(R.id.new_game_button).isEnabled());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.menu_victory_card).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.continue_game_button).getVisibility());
	}

	@Test
	public void startWithCachedVersionSkipsBillingAndContinueNeedsSavedGame() {
		ActivityController<MainMenuActivity> c = Robolectric.buildActivity(MainMenuActivity.class);
		c.get().setCachedVersion(true);
		// Both values are stored before setup() runs onCreate; any saved text, even "{}", makes
		// Continue and its separator show.
		c.get().saveCurrentGame("{}");
		MainMenuActivity a = c.setup().get();
		assertNull(a.iabHelper);
		assertNull(ShadowDialog.getLatestDialog());
		// With the version cached, neither billing nor a dialog is needed and the overlay is
		// hidden at once.
		assertEquals(View.GONE, a.findViewById(R.id.menu).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_victory_card).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_outline).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.continue_game_button).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.continue_game_separator).getVisibility());
		assertTrue(a.findViewById(R.id.new_game_button).isEnabled());
	}

	@Test
	public void billingUnavailableLeavesFreeVersionWithoutError() {
		MainMenuActivity a = behindKeyCheck(new Intent(), false, false);
		assertEquals(View.GONE, a.findViewById(R.id.menu).getVisibility());
		// The startup error is still the latest dialog, so unavailable billing added no dialog of
		// its own.
		assertEquals("Error: Public key checksum failure", latestMessage());
		assertFalse(a.fullVersionEnabled);
		assertFalse(a.isCachedVersion());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.menu_victory_card).getVisibility());
		assertTrue(a.findViewById(R.id.new_game_button).isEnabled());
		// Any other failed setup is reported.
		new SetupListener(a).onSetupFinished(new BillingResult(6, "fatal"));
		assertTrue(latestMessage().startsWith("Error: Problem setting up in-app billing"));
	}

	@Test
	public void ownedFullVersionIsEnabledAndCached() {
		MainMenuActivity a = behindKeyCheck(new Intent(), true, true);
		assertTrue(a.fullVersionEnabled);
		assertTrue(a.isCachedVersion());
		assertEquals(View.GONE, a.findViewById(R.id.menu).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_victory_card).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_outline).getVisibility());
	}

	@Test
	public void upgradeWhileBillingUnavailableShowsErrorAndHidesOverlay() {
		MainMenuActivity a = behindKeyCheck(new Intent(), false, false);
		a.findViewById(R.id.dismiss_buy_dialog_button).performClick();
		// Child 0 of the buy popup is the upgrade button; with billing unavailable it reports the
		// helper error and the version stays free.
		popupButton(a, R.id.basic_copy_popup, 0).performClick();
		assertEquals("Error: Unable to upgrade because helper is unhappy.", latestMessage());
		assertEquals(View.GONE, a.findViewById(R.id.menu).getVisibility());
		assertFalse(a.fullVersionEnabled);
	}

	@Test
	public void purchaseAnsweredUnpaidStaysFreeAndAlreadyOwnedUnlocks() {
		// The setup screen's upgrade request: the purchase flow starts once billing is set up.
		Intent buy = new Intent().putExtra(MainMenuActivity.BUY_FULL_VERSION_EXTRA, true);
		MainMenuActivity a = behindKeyCheck(buy, true, false);
		// Unlike a plain start, the overlay stays visible while the requested purchase flow runs.
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu).getVisibility());
		// An OK result that carries no data intent does not grant the version: it stays free and
		// uncached, and the overlay is hidden again.
		a.onActivityResult(173451, Activity.RESULT_OK, null);
		assertFalse(a.fullVersionEnabled);
		assertFalse(a.isCachedVersion());
		assertEquals(View.GONE, a.findViewById(R.id.menu).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.menu_victory_card).getVisibility());
		// The store answers "already owned" (7): the full version without a thank-you.
		Dialog before = ShadowDialog.getLatestDialog();
		// Marks full_version as owned in the helper before the second purchase attempt.
		a.iabHelper.setOwned("full_version");
		a.findViewById(R.id.dismiss_buy_dialog_button).performClick();
		popupButton(a, R.id.basic_copy_popup, 0).performClick();
		assertTrue(a.fullVersionEnabled);
		assertTrue(a.isCachedVersion());
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_victory_card).getVisibility());
		// Comparing the latest dialog by identity with the one captured before the click shows
		// that no new dialog appeared.
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void firstNewGameDialogLeadsToJuniorSetupOrInstructions() {
		MainMenuActivity a = behindKeyCheck(new Intent(), false, false);
		a.findViewById(R.id.new_game_button).performClick();
		assertEquals(a.getString(R.string.first_time_instructions), latestMessage());
		// The negative button leads to setup with the junior option checked; the positive one,
		// tried below, opens the instructions.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs what the click posted before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, next).setup().get();
		assertTrue(((CheckBox) setup.findViewById(R.id.junior_option)).isChecked());

		a.findViewById(R.id.new_game_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(InstructionsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void popupsSlideOpenAndClosedAndDisableMainButtons() {
		MainMenuActivity a = behindKeyCheck(new Intent(), false, false);
		// Each row pairs a button with the popup it opens.
		int[][] popups = { { R.id.dismiss_instructions_dialog_button, R.id.instructions_popup },
				{ R.id.dismiss_buy_dialog_button, R.id.basic_copy_popup } };
		for (int[] p : popups) {
			View popup = a.findViewById(p[1]);
			a.findViewById(p[0]).performClick();
			assertEquals(View.VISIBLE, popup.getVisibility());
			assertNotNull(popup.getAnimation());
			assertFalse(a.findViewById(R.id.new_game_button).isEnabled());
			assertFalse(a.findViewById(R.id.show_instructions_button).isEnabled());
			assertFalse(a.findViewById(p[0]).isEnabled());
			// The opening slide must finish before child 4, the close control, is clicked; the
			// popup then stays visible until the closing slide ends.
			runToEnd(popup.getAnimation());
			popupButton(a, p[1], 4).performClick();
			assertEquals(View.VISIBLE, popup.getVisibility());
			runToEnd(popup.getAnimation());
			// Only after the closing animation does the popup turn invisible and do the buttons
			// come back.
			assertEquals(View.INVISIBLE, popup.getVisibility());
			assertTrue(a.findViewById(R.id.new_game_button).isEnabled());
			assertTrue(a.findViewById(p[0]).isEnabled());
		}
	}

	@Test
	public void fullVersionBuyButtonOpensPhysicalCopyPage() {
		ActivityController<MainMenuActivity> c = Robolectric.buildActivity(MainMenuActivity.class);
		// With the full version cached, the buy button opens a web page through ACTION_VIEW
		// instead of sliding up the popup, which stays invisible.
		c.get().setCachedVersion(true);
		MainMenuActivity a = c.setup().get();
		a.findViewById(R.id.dismiss_buy_dialog_button).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://www.publisher.example/game/android.htm", next.getDataString());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.basic_copy_popup).getVisibility());
	}

	/** A menu past the failed key check: the test hands it a helper and runs setup as onCreate would. */
	static MainMenuActivity behindKeyCheck(Intent intent, boolean billing, boolean owned) {
		// No version is cached here, so setup() fails the key check and leaves iabHelper null for
		// the test to replace.
		MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
		a.iabHelper = new IabHelper(a, "");
		// These values are set before startSetup, whose result SetupListener acts on.
		a.iabHelper.setBillingAvailable(billing);
		if (owned) {
			a.iabHelper.setOwned("full_version");
		}
		a.iabHelper.startSetup(new SetupListener(a));
		return a;
	}

	/** Plays a view animation from its first frame past its end, as drawing frames would. */
	private static void runToEnd(Animation anim) {
		// The first getTransformation call starts the animation at now; the second lands one
		// millisecond past its duration, so the animation ends and reports its end.
		long now = AnimationUtils.currentAnimationTimeMillis();
		anim.getTransformation(now, new Transformation());
		anim.getTransformation(now + anim.computeDurationHint() + 1, new Transformation());
		// Idling then runs anything those callbacks posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View popupButton(Activity a, int popup, int index) {
		return ((ViewGroup) a.findViewById(popup)).getChildAt(index);
	}

	private static String latestMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert dialog has been shown.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}
}

/*
 * Robolectric tests, in landscape, that reach InstructionsActivity from the main menu's button or
 * from its popup and inspect the HTML loaded into the WebView. The heading and one entry come from
 * string resources, and no "${" placeholder may be left unreplaced. Closing the page finishes the
 * activity, and once the page has been seen, New game skips the first-time dialog.
 */
package com.renmefen.robotroc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class InstructionsActivityTest {

	@Test
	public void instructionsFromMenuAreExpandedCloseAndCountAsSeen() {
		// The cached full version lets the menu start with New game enabled and no billing, as
		// MainMenuActivityTest shows.
		MainMenuActivity menu = fullVersionMenu();
		menu.findViewById(R.id.show_instructions_button).performClick();
		InstructionsActivity help = open(menu);
		String html = loadedData(help);
		assertTrue(html.contains("<h1>" + help.getString(ResourceIds.instructions) + "</h1>"));
		assertTrue(html.contains("<li>" + help.getString(ResourceIds.hint_steal) + "</li>"));
		assertFalse(html.contains("${"));
		ViewGroup root = (ViewGroup) help.findViewById(R.id.instructions).getParent();
		// The second child of the WebView's parent is the close control.
		root.getChildAt(1).performClick();
		assertTrue(help.isFinishing());
		// Seen now: New game goes straight to setup, without the first-time dialog.
		menu.findViewById(R.id.new_game_button).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void bonusReferenceFromPopupLoadsItsOwnPage() {
		MainMenuActivity menu = fullVersionMenu();
		// This opens the instructions popup, whose third child (index 2) opens the bonus
		// reference.
		menu.findViewById(R.id.dismiss_instructions_dialog_button).performClick();
		((ViewGroup) menu.findViewById(R.id.instructions_popup)).getChildAt(2).performClick();
		InstructionsActivity help = open(menu);
		String html = loadedData(help);
		assertTrue(html.contains("<h1>" + help.getString(ResourceIds.bonus_reference) + "</h1>"));
		assertTrue(html.contains("<dt>" + help.getString(ResourceIds.bonus9_description) + "</dt>"));
		assertFalse(html.contains("${"));
	}

	private static MainMenuActivity fullVersionMenu() {
		ActivityController<MainMenuActivity> c = Robolectric.buildActivity(MainMenuActivity.class);
		// Set before setup() so that onCreate already reads the cached version.
		c.get().setCachedVersion(true);
		return c.setup().get();
	}

	private static InstructionsActivity open(MainMenuActivity menu) {
		// getNextStartedActivity consumes the queued intent, so each call sees the next activity
		// started.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(InstructionsActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(InstructionsActivity.class, next).setup().get();
	}

	private static String loadedData(InstructionsActivity help) {
		WebView v = (WebView) help.findViewById(R.id.instructions);
		ShadowWebView.LoadDataWithBaseURL load = shadowOf(v).getLastLoadDataWithBaseURL();
		// The base URL is checked as well, since relative paths in the page resolve against it.
		assertEquals("file:///android_res/drawable/", load.baseUrl);
		return load.data;
	}
}

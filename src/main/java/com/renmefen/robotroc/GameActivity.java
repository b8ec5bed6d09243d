/*
 * Runs the game screen. onCreate resumes the stored game if there is one, and otherwise builds a
 * new Game from the player lists in the launching intent. Either way the game is wrapped in a
 * GameController bound to the controller layout. onPause serializes the controller's game back to
 * storage so a later launch can resume it, and returnToMenu clears that stored game before going
 * back to the menu.
 */
package com.renmefen.robotroc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.renmefen.robotroc.cards.Expansion;
import com.renmefen.robotroc.game.Game;

public class GameActivity extends MainActivity {
	public static final String JUNIOR_GAME_EXTRA = GameActivity.class
			.getCanonicalName() + "JuniorGame";
	public static final String PLAYER_IDENTITIES_EXTRA = GameActivity.class
			.getCanonicalName() + "PlayerIdentities";
	public static final String PLAYER_TYPES_EXTRA = GameActivity.class
			.getCanonicalName() + "PlayerTypes";

	private static final String TAG = GameActivity.class.getCanonicalName();

	/**
	 * Controller for the game display
	 */
	private GameController game;

	private boolean fullVersionEnabled = false;

	/**
	 * Throws on null before building the controller. The controller is given the controller view,
	 * so setContentView must already have run.
	 */
	private void startGame(Game obj) {
		if (obj == null) {
			throw new IllegalArgumentException();
		}

		game = new GameController(this, obj, (RelativeLayout) findViewById(R.id.controller));

	}

	protected void returnToMenu() {
		clearCurrentGame();
		Intent i = new Intent(this, MainMenuActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		// With game cleared, the onPause that follows finish finds nothing to save and does not
		// store again the game that clearCurrentGame just removed.
		game = null;
		finish();
	}

	public void hideHint(View v) {
		game.setHintEnabled(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String savedGame = getCurrentGame();
		setContentView(R.layout.game);
		Intent i = getIntent();
		fullVersionEnabled = i.getBooleanExtra(
				MainMenuActivity.FULL_VERSION_ENABLED_EXTRA, false);

		if (savedGame != null) {
			try {
				// A successful restore returns here. On a JSON error the message is shown, and
				// execution falls through to start a new game from the intent extras.
				startGame(GameSerializer.deserialize(fullVersionEnabled, new JSONObject(savedGame)));
				return;
			} catch (JSONException e) {
				Log.e(TAG, "**** Error: ", e);
				showMessageWithListener(e.getLocalizedMessage(),
						new GameDismissListener(this));
			}
		}
		ArrayList<String> identities = i
				.getStringArrayListExtra(PLAYER_IDENTITIES_EXTRA);
		ArrayList<String> types = i
				.getStringArrayListExtra(PLAYER_TYPES_EXTRA);
		// A Game needs both lists; if either extra is missing, an error is logged and the activity
		// closes.
		if (identities == null || types == null) {
			logError("Unable to start game");
			finish();
			return;
		}

		boolean isJunior = i.getBooleanExtra(JUNIOR_GAME_EXTRA, false);
		try {
			startGame(new Game(fullVersionEnabled, identities, types, isJunior,
					Expansion.BASE));
		} catch (IllegalArgumentException ex) {
			showMessageWithListener(ex.getLocalizedMessage(),
					new GameDismissHandler(this));
		}
	}

	/**
	 * Called by Android framework.
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (game != null) {
			try {
				saveCurrentGame(GameSerializer.serialize(game.getGame()).toString());
			} catch (JSONException e) {
				Log.d(TAG, "Error serializing game", e);
			}
		}
	}

	public void showBonusCardReference(View v) {
		Intent next = new Intent(this, InstructionsActivity.class);
		next.putExtra(InstructionsActivity.SHOW_BONUS_REFERENCE_EXTRA, true);
		startActivity(next);
	}

	public void showHint(View v) {
		game.setHintEnabled(true);
	}

	public void showInstructions(View v) {
		Intent next = new Intent(this, InstructionsActivity.class);
		startActivity(next);
	}
}

/*
 * Drives the main menu. Card images spin with per-card durations, popups slide in and out, and the
 * main buttons are enabled only while no overlay or popup is open. When the cached state shows no
 * full version, onCreate shows the menu overlay, assembles the billing public key and, if its
 * checksum matches, starts billing setup. The setup, purchase and inventory listeners all receive
 * this activity. updateUpgradeButtons refreshes the full-version cards and launches a purchase if
 * the launching intent asked for one. Games and instructions open as separate activities, and the
 * full-version flag is passed along.
 */
package com.renmefen.robotroc;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.renmefen.common.Combinations;
import com.renmefen.iab.ConsumeListener;
import com.renmefen.iab.IabHelper;
import com.renmefen.iab.InventoryReceivedListener;
import com.renmefen.iab.Purchase;
import com.renmefen.iab.PurchaseFinishedListener;

public class MainMenuActivity extends MainActivity {
	static final String TAG = MainMenuActivity.class.getCanonicalName();
	public static final String FULL_VERSION_ENABLED_EXTRA = MainMenuActivity.class
			.getCanonicalName() + "FullVersionEnabled";

	public static final String BUY_FULL_VERSION_EXTRA = MainMenuActivity.class
			.getCanonicalName() + "BuyFullVersion";

	IabHelper iabHelper;

	/**
	 * Indicates that the application is running in full version.
	 */
	boolean fullVersionEnabled = false;
	/**
	 * Item representing full version purchase.
	 */
	Purchase purchase = null;

	private boolean buyPopupVisible = false;

	private boolean instructionsPopupVisible = false;

	private boolean menuOpen = false;

	private boolean upgradeRequested;

	/**
	 * Stop an animation
	 *
	 * @param id
	 */
	private void stopAnimation(int id) {
		ImageView view = (ImageView) findViewById(id);
		view.clearAnimation();
	}

	/**
	 * The text colour changes together with the enabled state, so a disabled button also looks
	 * disabled.
	 */
	private void setButtonEnabled(int resource, boolean enabled) {
		Button b = (Button) findViewById(resource);
		b.setEnabled(enabled);
		b.setTextColor(enabled ? getResources().getColor(R.color.white) : getResources()
				.getColor(R.color.disabled_text));
	}

	/**
	 * Shows or hides a popup with an animation.
	 *
	 * @return whether the popup is visible afterwards
	 */
	private boolean togglePopup(View v) {
		Animation a;
		boolean visible;
		// A visible view slides out, and AnimationHideListener gets the view to act on when the
		// animation ends. A hidden view is made visible first, so its slide-in can be seen. The
		// returned value is the visibility the view is heading to, reported before the animation
		// finishes.
		if (v.getVisibility() == View.VISIBLE) {
			a = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
			a.setAnimationListener(new AnimationHideListener(this, v));
			v.startAnimation(a);
			visible = false;
		} else {
			v.setVisibility(View.VISIBLE);
			a = AnimationUtils.loadAnimation(this, R.anim.slide_to_left);
			v.startAnimation(a);
			visible = true;
		}
		return visible;
	}

	/**
	 * Set off an animation
	 *
	 * @param cardId
	 */
	private void startAnimation(int cardId) {
		ImageView v = (ImageView) findViewById(cardId);
		// Cards that are not visible are not animated, so the full-version cards stay still until
		// they are shown.
		if (v.getVisibility() == View.VISIBLE) {
			Animation a = AnimationUtils.loadAnimation(this, R.anim.mainmenu_animation);
			long cardRotation = getAnimationDuration(cardId);
			a.setDuration(cardRotation);
			// The start is delayed by a random amount under a third of the duration. For the red
			// card's 11000 ms, the offset falls between 0 and about 3666 ms, which keeps the cards
			// out of step.
			a.setStartOffset((long) (cardRotation * Math.random() / 3.0));
			v.clearAnimation();
			v.startAnimation(a);
		}
	}

	/**
	 * Gives each menu card view id its rotation time in milliseconds; any other id, such as the
	 * outline, gets 3000.
	 */
	private int getAnimationDuration(int cardId) {
		int cardRotation;
		switch (cardId) {
		case R.id.menu_red_card:
			cardRotation = 11000;
			break;
		case R.id.menu_blue_card:
			cardRotation = 5000;
			break;
		case R.id.menu_green_card:
			cardRotation = 7000;
			break;
		case R.id.menu_victory_card:
			cardRotation = 4000;
			break;
		default:
			cardRotation = 3000;
			break;
		}
		return cardRotation;
	}

	/**
	 * The payload is "inapp:", the package name, a colon and the SKU, so for full_version it ends
	 * in ":full_version".
	 */
	private String getPayload(String s) {
		Log.d(TAG, "Getting payload inapp:" + getPackageName() + ":" + s);
		return "inapp:" + getPackageName() + ":" + s;
	}

	/**
	 * Hides the menu overlay, shows the full version cards if the full
	 * version is enabled, restarts their animations and starts a pending
	 * upgrade request.
	 */
	final void updateUpgradeButtons() {
		setMenuVisible(false);
		stopAnimation(R.id.menu_victory_card);
		stopAnimation(R.id.menu_outline);
		findViewById(R.id.menu_victory_card).setVisibility(
				fullVersionEnabled ? View.VISIBLE : View.INVISIBLE);

		findViewById(R.id.menu_outline).setVisibility(
				fullVersionEnabled ? View.VISIBLE : View.INVISIBLE);
		startAnimation(R.id.menu_victory_card);
		startAnimation(R.id.menu_outline);
		// The flag is cleared before the call, so each request launches the purchase flow only
		// once.
		if (upgradeRequested) {
			upgradeRequested = false;
			onUpgradeButtonClicked(null);
		}
	}

	private void showFirstGameDialog() {
		AlertDialog.Builder alertDialog;
		alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.first_time_instructions);
		alertDialog.setPositiveButton(getResources().getString(
				R.string.read_instructions), new InstructionsClickListener(
						this));
		alertDialog.setNegativeButton(
				getResources().getString(R.string.new_game),
				new NewGameClickListener(this));
		alertDialog.create().show();
	}
	private void updateMenuButtons() {
		// The three main buttons need the overlay and both popups closed. The buy-dialog button is
		// enabled only when the overlay and the buy popup are closed, and the instructions-dialog
		// button only when the overlay and the instructions popup are closed.
		boolean mainButtonsEnabled = !menuOpen
				&& !instructionsPopupVisible
				&& !buyPopupVisible;
		setButtonEnabled(R.id.new_game_button, mainButtonsEnabled);
		setButtonEnabled(R.id.continue_game_button, mainButtonsEnabled);
		setButtonEnabled(R.id.show_instructions_button, mainButtonsEnabled);
		setButtonEnabled(R.id.dismiss_buy_dialog_button, !menuOpen
				&&!buyPopupVisible);
		setButtonEnabled(R.id.dismiss_instructions_dialog_button, !menuOpen
				&&!instructionsPopupVisible);
	}


	/**
	 * Hide or show the menu overlay
	 *
	 * @param visible
	 */
	void setMenuVisible(boolean visible) {
		findViewById(R.id.menu).setVisibility(visible ? View.VISIBLE : View.GONE);
		menuOpen = visible;
		updateMenuButtons();
	}

	public void buyPhysicalCopy(View button) {

		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example/game/android.htm")));
	}

	public void continueGame(View v) {
		Intent next = new Intent(this, GameActivity.class);
		next.putExtra(FULL_VERSION_ENABLED_EXTRA, fullVersionEnabled);
		startActivity(next);
	}

	public void newGame(View v) {
		// A new game button pressed before the instructions have been seen offers a dialog instead
		// of going straight to setup; the dialog's own New game (v null) goes on to setup.
		if (v != null && !hasSeenInstructions()) {
			showFirstGameDialog();
		} else {
			Intent next = new Intent(this, SetupActivity.class);
			next.putExtra(FULL_VERSION_ENABLED_EXTRA, fullVersionEnabled);
			startActivity(next);
		}
	}

	/** Listener for billing-specific events. */
	ConsumeListener consumeListener = new BillingListenerStub(this) ;

	PurchaseFinishedListener purchaseListener = new PurchaseListener(this);

	InventoryReceivedListener inventoryListener = new InventoryListener(this);

	/**
	 * Called by the Android system as part of the Activity life cycle.
	 *
	 * @param requestCode the request code originally supplied to
	 *            {@link #startActivityForResult(Intent, int)}
	 * @param resultCode the result code returned by the activity.
	 * @param data an Intent that may contain an extras bundle
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		// The helper reports whether this result belongs to its purchase flow; any other result
		// goes to the default handling.
		if (iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Expected checksum of the assembled public key. */
	private long publicKeyChecksum = 778911391450490404L;

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		fullVersionEnabled = isCachedVersion();
		findViewById(R.id.menu_victory_card).setVisibility(
				fullVersionEnabled ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.menu_outline).setVisibility(
				fullVersionEnabled ? View.VISIBLE : View.INVISIBLE);
		// Billing is set up only when the cached state lacks the full version; otherwise iabHelper
		// stays null.
		if (!fullVersionEnabled) {
			// Show the menu while checking for upgrades
			setMenuVisible(true);
			// Create IAB helper
			String checksumText = "<8818Y0=1VZ`WZX6(f~10@4500>20@'0<8812V:20@40^5QgieC\\' bS<yf]Gb9iF]>I[Tyd0H4!REQ2dWihPi2<:Q\\'_G@WCf}'46H!i'(&Bf3VWPh5h:V_c>VV`C3QyfQ^<f@S$>=E3%\\9^3XAcBX}}Y=}gVhXy#Qg<4g>F``dcTG5a'_Zi5PW]U`2DSHGF3";
			// The key is built from two strings, deciphered with 17 and -17, around a fixed middle
			// part.
			String mg = String.valueOf(Combinations.decipher(checksumText, 17));
			checksumText = "ADgSuX+<~x\\~T~@@!XV'}$ IJdsG[@i,Ga(]]j!dB yj$EXH^'J)T_kFDv&<u+\\t s cxhjh{XAJ(_uWhW)V*'e\\TvBvvRDi!x#_~j%s +,x+hr(_+R$% Z ecxHV*{E`$ivg<]cXE&]#&j_YArcHVtiY{R)+RFduik(}w,xV_h`CZi\\@I)]eijRw[r)ZURbRS";
			String key = mg  + "MAGY" + Combinations.decipher(checksumText, -17);
			// Only a key whose checksum matches publicKeyChecksum reaches IabHelper. On a
			// mismatch, only an error is logged and billing stays unset.
			if (Combinations.checksum(key) == publicKeyChecksum) {
				iabHelper = new IabHelper(this, key);
				iabHelper.enableDebugLogging(true);

				// SetupListener is given this activity so the setup result can reach it.
				iabHelper.startSetup(new SetupListener(this));
			} else {
				logError("Public key checksum failure");
			}
		}
		// Read on every launch. A true value is acted on later by updateUpgradeButtons, which
		// launches the purchase and clears the flag.
		upgradeRequested = getIntent().getBooleanExtra(BUY_FULL_VERSION_EXTRA, false);
		startAnimation(R.id.menu_blue_card);
		startAnimation(R.id.menu_green_card);
		startAnimation(R.id.menu_victory_card);
		startAnimation(R.id.menu_outline);
		startAnimation(R.id.menu_red_card);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (iabHelper != null) {
			iabHelper.dispose();
		}
		iabHelper = null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String game = getCurrentGame();
		// An empty string counts as no saved game, the same as null, and hides the continue button
		// and its separator together.
		boolean noSavedGame = game == null || game.equals("");
		findViewById(R.id.continue_game_button).setVisibility(noSavedGame ? View.GONE : View.VISIBLE);
		findViewById(R.id.continue_game_separator).setVisibility(!noSavedGame ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets up a purchase for the full version.
	 */
	public void onUpgradeButtonClicked(View arg0) {
		View v = findViewById(R.id.basic_copy_popup);
		// An open buy popup is slid out and the button states are updated before the purchase
		// starts.
		if (v.getVisibility() == View.VISIBLE) {
			buyPopupVisible = togglePopup(v);
			updateMenuButtons();
		}
		try {
			setMenuVisible(true);
			// The overlay is shown while the flow runs, and purchaseListener receives the outcome
			// of request code 173451 for full_version.
			iabHelper.launchPurchaseFlow(this, "full_version", 173451,
					purchaseListener, this.getPayload("full_version"));
		} catch (IllegalStateException ex) {
			logError("Unable to upgrade because helper is unhappy.");
			setMenuVisible(false);
		}
	}

	public void resetPurchase(View v) {

	}

	public void showBonusReference(View v) {
		Intent next = new Intent(this, InstructionsActivity.class);
		next.putExtra(InstructionsActivity.SHOW_BONUS_REFERENCE_EXTRA, true);
		startActivity(next);
	}

	public void showInstructions(View v) {
		Intent next = new Intent(this, InstructionsActivity.class);
		startActivity(next);
	}

	public void showSettings(View v) {
		Log.d(TAG, "settings");
	}

	public void toggleBuyPopup(View button) {
		View v = findViewById(R.id.basic_copy_popup);
		// With the full version owned and the popup hidden, the button opens the physical-copy
		// page in a viewer instead of toggling the popup.
		if (v.getVisibility() == View.INVISIBLE && fullVersionEnabled) {
			buyPhysicalCopy(null);
		} else {
			buyPopupVisible = togglePopup(v);
			updateMenuButtons();
		}
	}

	public void toggleInstructionsPopup(View button) {
		View v = findViewById(R.id.instructions_popup);
		instructionsPopupVisible = togglePopup(v);
		updateMenuButtons();
	}
}

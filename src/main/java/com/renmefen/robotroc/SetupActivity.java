/*
 * Setup screen where up to four player slots each pick a player type with a spinner and a
 * character with an identity button before a game starts. onCreate reads the full-version flag,
 * shows two or four slots, wires each slot through setupPlayerSlot, picks human against easy robot
 * as defaults and then settles each slot's enabled state. onPlayerChanged keeps identities
 * distinct among active slots and enables Start only with two or more players. startGame gathers
 * the active slots in order, optionally shuffles them while keeping each identity with its type,
 * saves the checkbox choices and launches GameActivity with them as extras.
 */
package com.renmefen.robotroc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.renmefen.common.Combinations;
import com.renmefen.common.GameException;
import com.renmefen.robotroc.game.Identity;
import com.renmefen.robotroc.game.PlayerType;
import com.renmefen.robotroc.view.PlayerIdentityButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SetupActivity extends MainActivity implements View.OnClickListener {
	final static String className = SetupActivity.class.getCanonicalName();
	/**
	 * Map spinner positions to player types; the free version offers three choices, the full
	 * version five, and currentOptions holds the one in use.
	 */
	private static final Map twoPlayerOptions = new HashMap();
	private static final Map fourPlayerOptions = new HashMap();
	{
		twoPlayerOptions.put(0, PlayerType.NONE);
		twoPlayerOptions.put(1, PlayerType.HUMAN);
		twoPlayerOptions.put(2, PlayerType.EASY_AI);
		fourPlayerOptions.put(0, PlayerType.NONE);
		fourPlayerOptions.put(1, PlayerType.HUMAN);
		fourPlayerOptions.put(2, PlayerType.EASY_AI);
		fourPlayerOptions.put(3, PlayerType.MEDIUM_AI);
		fourPlayerOptions.put(4, PlayerType.HARD_AI);
	}
	/**
	 * The four slots get their views only later, in setupPlayerSlot.
	 */
	private PlayerSlot firstPlayer = new PlayerSlot(this);
	private PlayerSlot secondPlayer = new PlayerSlot(this);
	private PlayerSlot thirdPlayer = new PlayerSlot(this);
	private PlayerSlot fourthPlayer = new PlayerSlot(this);
	/**
	 * Each slot's spinner mapped to its slot, filled as slots are set up.
	 */
	Map spinnerToPlayer = new HashMap();
	/**
	 * Fixed slot order; without shuffling it becomes the seat order passed to GameActivity.
	 */
	private final List players;
	{
		players = Collections
				.unmodifiableList(Arrays.asList(new PlayerSlot[] { firstPlayer, secondPlayer, thirdPlayer, fourthPlayer }));
	}
	/**
	 * Taken from the launching intent; false when the extra is absent.
	 */
	private boolean fullVersion = false;

	Map currentOptions = twoPlayerOptions;

	/**
	 * Starts at baseline itself, so an unused baseline comes back unchanged; otherwise it walks
	 * the nextCharacter cycle. Example: this slot holds JUDITH and another holds BRAINEY, so the
	 * walk goes JUDITH, BRAINEY, HANNA and returns HANNA. With at most four slots, at least four
	 * of the eight identities in the cycle stay free, so the loop ends.
	 */
	private Identity nextAvailableCharacter(Identity baseline) {
		Set choices = availableCharacters();
		Identity candidate = baseline;

		while (!choices.contains(candidate)) {
			candidate = nextCharacter(candidate);
		}

		return candidate;
	}

	/**
	 * Every Identity value minus those shown on the given slots' buttons.
	 */
	private Set unusedCharacters(Collection slots) {
		Set remaining = new HashSet();
		
		remaining.addAll(Arrays.asList(Identity.values()));
		
		for (Iterator iterator = slots.iterator(); iterator.hasNext();) {
			PlayerSlot next = (PlayerSlot) iterator.next();
			
			remaining.remove(next.identityButton.getState());
		}
		
		return remaining;
	}
	
	private void setupPlayerSlot(int which, PlayerSlot slot) {
		LinearLayout container = (LinearLayout) findViewById(which);
		slot.identityButton = (PlayerIdentityButton) container.findViewById(R.id.player_identity_button);
		slot.identityButton.setOnClickListener(this);
		// Gets a random identity not held by an active slot before its spinner exists.
		slot.identityButton.setState(randomAvailableCharacter());

		final Spinner spinner = (Spinner) container.findViewById(R.id.player_mode_spinner);
		ArrayAdapter<CharSequence> adapter;
		
		// Full version loads the five-choice list, otherwise the three-choice list.
		if (fullVersion) {
			adapter = ArrayAdapter.createFromResource(this, R.array.bot_choice_four_players,
					android.R.layout.simple_spinner_item);
		} else {
			adapter = ArrayAdapter.createFromResource(this, R.array.bot_choice_two_players,
					android.R.layout.simple_spinner_item);
		}

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Starts on HUMAN; onCreate then sets each slot's real default with selectMode.
		spinner.setSelection(slot.indexOfType(PlayerType.HUMAN));
		spinner.setOnItemSelectedListener(new PlayerSpinnerListener(this, slot));

		slot.spinner = spinner;
		spinnerToPlayer.put(slot.spinner, slot);
	}

	private void validateIdentity(PlayerSlot player) {
		// The slot is checked only against the other active slots. If it clashes,
		// randomAvailableCharacter also counts this now-active slot, so the replacement differs
		// from the clashing identity too. Example: a slot switched on holding ESTELLE while
		// another holds ESTELLE gets a new one.
		if (player.getSelectedType() != PlayerType.NONE) {
			Set active = activePlayers();
			
			active.remove(player);
			
			Set choices = unusedCharacters(active);

			if (!choices.contains(player.identityButton.getState())) {
				player.identityButton.setState(randomAvailableCharacter());
			}
		}
	}

	private static void selectMode(PlayerSlot playerSlot, PlayerType mode) {
		playerSlot.spinner.setSelection(playerSlot.indexOfType(mode));
	}

	/**
	 * Fixed cycle of eight identities: BORTRICIA, EMMETT, JUDITH, BRAINEY, HANNA, NORMAN, ESTELLE,
	 * ARCHIMAID and back; any other identity throws GameException.
	 */
	private Identity nextCharacter(Identity candidate) {
		final Identity next;

		switch (candidate) {
		case BORTRICIA:
			next = Identity.EMMETT;
			break;
		case JUDITH:
			next = Identity.BRAINEY;
			break;
		case HANNA:
			next = Identity.NORMAN;
			break;
		case ESTELLE:
			next = Identity.ARCHIMAID;
			break;
		case EMMETT:
			next = Identity.JUDITH;
			break;
		case BRAINEY:
			next = Identity.HANNA;
			break;
		case NORMAN:
			next = Identity.ESTELLE;
			break;
		case ARCHIMAID:
			next = Identity.BORTRICIA;
			break;
		default:
			throw new GameException(candidate.name());
		}

		return next;
	}

	void onPlayerChanged(PlayerSlot player) {
		updateSlotEnabled(player);
		updateStartButton();
	}

	private void updateSlotEnabled(PlayerSlot player) {
		// A slot set to NONE gets a disabled identity button, and its identity is checked for
		// clashes only when it is active.
		boolean enabled = player.getSelectedType() != PlayerType.NONE;

		if (enabled) {
			validateIdentity(player);
		}

		player.identityButton.setEnabled(enabled);
	}

	private void updateStartButton() {
		int numberPlayers = 0;

		for (Iterator iterator = players.iterator(); iterator.hasNext();) {
			PlayerSlot next = (PlayerSlot) iterator.next();
			
			if (next.getSelectedType() != PlayerType.NONE) {
				numberPlayers++;
			}
		}

		final Button startButton = (Button) findViewById(R.id.start_main);
		// Start needs at least two slots not set to NONE; the text colour shows ready or not ready
		// to match.
		boolean enabled = numberPlayers >= 2;

		startButton.setEnabled(enabled);

		final int color;

		if (enabled) {
			color = getResources().getColor(R.color.ready_button);
		} else {
			color = getResources().getColor(R.color.unready_button);
		}

		startButton.setTextColor(color);
	}

	private Set activePlayers() {
		Set active = new HashSet();

		for (Iterator iterator = players.iterator(); iterator.hasNext();) {
			PlayerSlot player = (PlayerSlot) iterator.next();
			final PlayerType type = player.getSelectedType();
			
			// Slots whose type is null are left out as well as those set to NONE.
			if (type != null && type != PlayerType.NONE) {
				active.add(player);
			}
		}

		return active;
	}

	private Set availableCharacters() {
		return unusedCharacters(activePlayers());
	}

	/**
	 * Gets a random Character (Identity) that is both available and as
	 * dissimilar as possible from the other active identities.
	 */
	private Identity randomAvailableCharacter() {
		Set taken = new HashSet();

		for (Iterator iterator = activePlayers().iterator(); iterator.hasNext();) {
			PlayerSlot player = (PlayerSlot) iterator.next();
			Identity identity = player.identityButton.getState();
			
			// Collects the colours of the identities already in play.
			taken.add(identity.color);
		}

		List choices = new ArrayList();
		Set available = availableCharacters();

		choices.addAll(available);

		List distinctChoices = new ArrayList();

		for (Iterator iterator = choices.iterator(); iterator.hasNext();) {
			Identity choice = (Identity) iterator.next();
			
			// Prefers free identities whose colour no active slot uses, e.g. with a blue and a red
			// identity taken only other colours are picked; if none are left it falls back to any
			// free identity.
			if (!taken.contains(choice.color)) {
				distinctChoices.add(choice);
			}
		}

		if (distinctChoices.size() <= 0) {
			distinctChoices = choices;
		}

		// Math.random is below 1, so the index falls in 0 to size - 1.
		int i = (int) (Math.random() * distinctChoices.size());
		return (Identity) distinctChoices.get(i);
	}

	public void onClick(View v) {
		if (v instanceof PlayerIdentityButton) {
			final PlayerIdentityButton button = (PlayerIdentityButton) v;
			Identity current = button.getState();

			// The clicked button's own identity counts as taken, so the walk moves to the next
			// free identity in the cycle.
			current = nextAvailableCharacter(current);
			button.setState(current);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fullVersion = getIntent()
				.getBooleanExtra(MainMenuActivity.FULL_VERSION_ENABLED_EXTRA, false);

		setContentView(R.layout.main);
		// The upsell panel shows only in the free version; there the third and fourth slots are
		// INVISIBLE, keeping their layout space.
		findViewById(R.id.upsell_layout).setVisibility(fullVersion ? View.GONE : View.VISIBLE);
		findViewById(R.id.player_2).setVisibility(fullVersion ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.player_3).setVisibility(fullVersion ? View.VISIBLE : View.INVISIBLE);

		if (fullVersion) {
			currentOptions = fourPlayerOptions;
		} else {
			currentOptions = twoPlayerOptions;

			final WebView webview = (WebView) findViewById(R.id.player_generate);
			// The localized upsell page is read from assets; the drawable base URL lets the page's
			// image references resolve to app drawables.
			final String upsellHtml = CardImages.readAssetText(webview.getContext().getAssets(),
					resolveLocalizedPath("upsell.html"));
			final String baseUrl = "file:///android_res/drawable/";
			final String type = "text/html";
			final String encoding = "UTF-8";
			final String history = null;
			
			webview.loadDataWithBaseURL(baseUrl, upsellHtml, type, encoding, history);
		}

		final CheckBox randomizeBox = (CheckBox) findViewById(R.id.randomize_option);

		// Both checkboxes start from the saved preferences.
		randomizeBox.setChecked(isRandomOrderPreferred());

		final CheckBox juniorModeBox = (CheckBox) findViewById(R.id.junior_option);

		juniorModeBox.setChecked(isJuniorVariantPreferred());

		setupPlayerSlot(R.id.player_0, firstPlayer);
		setupPlayerSlot(R.id.player_1, secondPlayer);
		setupPlayerSlot(R.id.player_2, thirdPlayer);
		setupPlayerSlot(R.id.player_3, fourthPlayer);
		// Modes are chosen only after all four slots have their views; the loop below then enables
		// buttons and settles identities for these defaults.
		selectMode(firstPlayer, PlayerType.HUMAN);
		selectMode(secondPlayer, PlayerType.EASY_AI);
		selectMode(thirdPlayer, PlayerType.NONE);
		selectMode(fourthPlayer, PlayerType.NONE);

		for (Iterator iterator = players.iterator(); iterator.hasNext();) {
			PlayerSlot player = (PlayerSlot) iterator.next();
			
			updateSlotEnabled(player);
		}
	}

	public void startGame(View clickedButton) {
		ArrayList playerIdentities = new ArrayList();
		ArrayList playerTypes = new ArrayList();

		for (Iterator iterator = players.iterator(); iterator.hasNext();) {
			PlayerSlot next = (PlayerSlot) iterator.next();
			
			final PlayerType type = next.getSelectedType();
			// Active slots add identity and type at the same index of two parallel string lists.
			if (type != PlayerType.NONE) {
				playerIdentities.add(next.identityButton.getState().toString());
				playerTypes.add(type.toString());
			}
		}

		final CheckBox randomizeBox = (CheckBox) findViewById(R.id.randomize_option);

		setRandomOrderPreferred(randomizeBox.isChecked());

		// Identities are unique among active slots, so they key the identity-to-type map; after
		// the identities are shuffled, types are looked up again so pairs stay together. Example:
		// [EMMETT, JUDITH] with [HUMAN, EASY_AI] shuffled to [JUDITH, EMMETT] gives types
		// [EASY_AI, HUMAN].
		if (randomizeBox.isChecked()) {
			Map map = new HashMap();

			for (int i = 0; i < playerIdentities.size(); i++) {
				String identity = (String) playerIdentities.get(i);
				String type = (String) playerTypes.get(i);

				map.put(identity, type);
			}

			playerIdentities = Combinations.shuffle(playerIdentities);
			playerTypes = new ArrayList();

			for (int i = 0; i < playerIdentities.size(); i++) {
				String key = (String) playerIdentities.get(i);
				String value = (String) map.get(key);

				playerTypes.add(value);
			}
		}

		final CheckBox juniorModeBox = (CheckBox) findViewById(R.id.junior_option);

		setJuniorVariantPreferred(juniorModeBox.isChecked());
		clearCurrentGame();

		final Intent intent = new Intent(this, GameActivity.class);

		intent.putStringArrayListExtra(GameActivity.PLAYER_IDENTITIES_EXTRA, playerIdentities);
		intent.putStringArrayListExtra(GameActivity.PLAYER_TYPES_EXTRA, playerTypes);
		intent.putExtra(GameActivity.JUNIOR_GAME_EXTRA, juniorModeBox.isChecked());
		intent.putExtra(MainMenuActivity.FULL_VERSION_ENABLED_EXTRA, fullVersion);

		startActivity(intent);
		// finish takes the setup screen off the back stack, so Back from the game does not return
		// here.
		finish();
	}

	public void upgradeToFull(View ignore) {
		final Intent intent = new Intent(this, MainMenuActivity.class);

		// CLEAR_TOP brings an existing MainMenuActivity forward and closes the activities above
		// it; the extra marks the request to buy the full version.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(MainMenuActivity.BUY_FULL_VERSION_EXTRA, true);
		startActivity(intent);
		finish();
	}
}

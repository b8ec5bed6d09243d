package com.renmefen.robotroc.game;

import com.renmefen.common.GameException;
import com.renmefen.robotroc.ai.AIPlayer;
import com.renmefen.robotroc.ai.MinMaxAI;
import com.renmefen.robotroc.ai.RandomlyDirectedAI;
import com.renmefen.robotroc.ai.WeightedAI;
import com.renmefen.robotroc.game.actions.Action;
import com.renmefen.robotroc.cards.BodyCard;
import com.renmefen.robotroc.cards.BodyPart;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.cards.Bonus;
import com.renmefen.robotroc.cards.Expansion;
import com.renmefen.robotroc.cards.WeaponCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Robot Roc game state.  (A running instance of a game.)
 */
public class Game extends GameState {

	/** Free AI classes (i.e., available in the demo version). */
	public static final Set FREE_AI_CLASSES = Collections
			.unmodifiableSet(new HashSet(Arrays.asList(RandomlyDirectedAI.class)));

	/** Card values in the deck. */
	private static final Integer[] CARD_VALUES = {
			1, 2, 3, 3, 4, 5, 5, 6, 10
		};
	/** Special slots in the deck. */
	private static final List SPECIAL_SLOTS = Arrays.asList(2, 4, 5);

	@SuppressWarnings("unused")
    private static final String GAME_CLASS_NAME = Game.class
			.getCanonicalName();

	/** Cards dealt to the board at the start of the game. */
	private final List reserve = new ArrayList();
	/** Committed actions in the game. */
	private final List actions = new ArrayList();

	/** Layout in use. */
	private final Expansion layout;

    /**
     * Creates a new game with the given parameters.
     * 
     * @param isFullVersion Whether this is the full version.
     * @param playerNames The names of the players in the game.
     * @param playerTypes The types of the players in the game.
     * @param endOnCollection Whether the game ends once the board is cleared.
     * @param layout The layout to use for this board.
     */
    public Game(boolean isFullVersion, List playerNames, List playerTypes,
            boolean endOnCollection, Expansion layout) {
		// The players and the shuffled deck are built by static helpers because both must exist
		// before the superclass constructor runs. Card i of the deck lands at column i % 9, row i
		// / 9; for example i = 20 lands at column 2, row 2.
		super(endOnCollection, createPlayers(playerNames, playerTypes),
				createReserve(layout));
		// Player count and AI access are checked only after the state is built, so a rejected
		// setup throws from this constructor and no Game is returned.
		checkPlayerCount(isFullVersion, getPlayers().size());
		for (Iterator iterator = getPlayers().iterator(); iterator.hasNext();) {
			checkPlayerAccess(isFullVersion, (Player) iterator.next());
		}
		// The board still holds every dealt card at this point. Later pickups set board cells to
		// null, but the reserve keeps the dealt layout.
		this.reserve.addAll(this.board);
		this.layout = layout;
		// Phase starts null, so this first transition cannot trip the same-phase check. It also
		// sets the turn to the last seat, which places first.
		setPhase(Phase.INITIAL_PLACEMENT);
		notifyListeners(new PlayerNotice(getCurrentPlayer()));
	}

    /**
     * Creates a new game with the given parameters.
     * 
     * @param isFullVersion Whether this is the full version.
     * @param players Players.
     * @param endOnCollection Whether the game ends once the board is cleared.
     * @param reserve Cards in the reserve at the start of the game.
     */
    public Game(boolean isFullVersion, List players,
            boolean endOnCollection, List reserve) {
        // The caller supplies the deck in its final order, since it is not shuffled here. The
        // layout is recorded as BASE whatever the cards are.
        super(endOnCollection, players, reserve);
        checkPlayerCount(isFullVersion, getPlayers().size());
        for (Iterator iterator = getPlayers().iterator(); iterator.hasNext();) {
            checkPlayerAccess(isFullVersion, (Player) iterator.next());
        }
        this.layout = Expansion.BASE;
        this.reserve.addAll(reserve);
        setPhase(Phase.INITIAL_PLACEMENT);
        notifyListeners(new PlayerNotice(getCurrentPlayer()));
    }

	/**
	 * Builds the deck from CARD_VALUES: each entry gives one BodyCard per BodyPart plus one
	 * WeaponCard, and every Bonus of the layout follows. The capacity of 45 is only a sizing hint.
	 */
	private static List createReserve(Expansion layout) {
	    List reserve = new ArrayList(GameState.BOARD_WIDTH * GameState.BOARD_HEIGHT);
		for (int i = 0; i < CARD_VALUES.length; i++) {
			// SPECIAL_SLOTS holds indices into CARD_VALUES, not values. Of the two 3s only index 2
			// is special, and of the two 5s only index 5.
			boolean special = SPECIAL_SLOTS.contains(i);
			int value = CARD_VALUES[i].intValue();
			for (BodyPart part : BodyPart.values()) {
				reserve.add(new BodyCard(part, value, special));
			}
			reserve.add(new WeaponCard(value, special));
		}
		for (Iterator iterator = Bonus.all(layout).iterator(); iterator
				.hasNext();) {
			reserve.add(iterator.next());
		}
		// Shuffling after the bonuses are added mixes them in with the numbered cards.
		Collections.shuffle(reserve);
		return reserve;
	}

	/**
	 * Names must be Identity constant names, and valueOf throws IllegalArgumentException on any
	 * other string. Each player's own name is its 1-based seat, "1" to "4", which actions must
	 * quote as their player id.
	 */
	private static List createPlayers(List playerNames,
            List playerTypes) {
		if (playerNames.size() != playerTypes.size()) {
			throw new IllegalArgumentException(
					"Different numbers of names and types");
		}
		List players = new ArrayList();
		Set usedIdentities = new HashSet();
		for (int i = 0; i < playerNames.size(); i++) {
			Identity identity = Identity.valueOf((String) playerNames.get(i));
			// Two seats may not share an identity.
			if (usedIdentities.contains(identity)) {
				throw new IllegalArgumentException("Players must be unique");
			}
			usedIdentities.add(identity);
			PlayerType playerType = PlayerType.valueOf((String) playerTypes
                    .get(i));
			Player player;
			switch (playerType) {
				// NONE marks an empty seat and cannot be turned into a player.
				case NONE:
					throw new IllegalArgumentException(
							"Cannot instantiate no player type");
				case HUMAN:
					player = new Player(Integer.toString(i + 1), identity);
					break;
				case EASY_AI:
					player = new Player(Integer.toString(i + 1), identity,
							new RandomlyDirectedAI());
					break;
				case MEDIUM_AI:
					player = new Player(Integer.toString(i + 1), identity,
							new WeightedAI());
					break;
				case HARD_AI:
					player = new Player(Integer.toString(i + 1), identity,
							new MinMaxAI());
					break;
				default:
					throw new GameException(playerType.name());
			}
			players.add(player);
		}
		return players;
	}

	/**
	 * Allows 2 to 4 players, and at most 2 without the full version.
	 */
	private final void checkPlayerCount(boolean isFullVersion, int n) {
		if (n > 4 || n < 2) {
			throw new IllegalArgumentException("Unexpected number of players: "
					+ n);
		}
		if (!isFullVersion && n > 2) {
			throw new IllegalArgumentException(
					"Please upgrade to the full version to play with " + n
							+ " players.");
		}
	}

	/**
	 * Humans (null strategy) always pass, and so does every player in the full version. Otherwise
	 * the strategy's class is matched against FREE_AI_CLASSES, and anything unmatched is rejected.
	 */
	private final void checkPlayerAccess(boolean isFullVersion, Player player) {
		AIPlayer ai = player.getStrategy();
		if (ai != null && !isFullVersion) {
			for (Iterator i = FREE_AI_CLASSES.iterator(); i.hasNext();) {
				if (ai.getClass().isAssignableFrom(((Class) i.next()))) {
					return;
				}
			}
			throw new IllegalArgumentException(
					"Please upgrade to the full version to use player type "
							+ ai.getName());
		}
	}

	/**
	 * Read-only view that reflects later changes to the reserve list.
	 */
	public List<Card> getReserve() {
		return Collections.unmodifiableList(reserve);
	}

    /**
     * Performs the given action, changing the game state.
     * 
     * @param action Action to perform.
     */
    public void perform(Action action) {
	    // The action is applied before it is recorded, so one rejected by a rule check never
	    // enters the list.
	    applyAction(action);
	    actions.add(action);
	}

	/**
	 * Gets the actions taken during this game.
	 * 
	 * @return Actions.
	 */
    public List<Action> getActions() {
        return Collections.unmodifiableList(actions);
    }

    /**
     * Gets the layout for the game.
     * 
     * @return Layout.
     */
    public Expansion getLayout() {
        return layout;
    }

}

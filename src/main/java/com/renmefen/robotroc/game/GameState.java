package com.renmefen.robotroc.game;

import com.renmefen.common.Event;
import com.renmefen.common.GameException;
import com.renmefen.common.GameRuleException;
import com.renmefen.common.Listener;
import com.renmefen.robotroc.game.actions.Action;
import com.renmefen.robotroc.game.actions.MoveAction;
import com.renmefen.robotroc.game.actions.PlaceAction;
import com.renmefen.robotroc.game.actions.StashAction;
import com.renmefen.robotroc.game.actions.StealAction;
import com.renmefen.robotroc.cards.BodyCard;
import com.renmefen.robotroc.cards.BodyPart;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.cards.WeaponCard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Robot Roc game state.
 */
public class GameState {

	/** Width of board (in cards). */
	public static final Integer BOARD_WIDTH = 9;
	/** Height of board (in cards). */
	public static final Integer BOARD_HEIGHT = 5;

	@SuppressWarnings("unused")
	private static final String STATE_CLASS_NAME = GameState.class
			.getCanonicalName();

	/** All locations in board. */
	public static final Set<Location> LOCATIONS = new HashSet(BOARD_WIDTH
			* BOARD_HEIGHT);
	// Filled in whenever a state is constructed.
	{
		// LOCATIONS is static but filled from this instance initializer, so it stays empty until
		// the first state is built. Later states re-add the same 45 locations, which the set
		// absorbs.
		for (int i = 0; i < BOARD_WIDTH; i++) {
			for (int j = 0; j < BOARD_HEIGHT; j++) {
				LOCATIONS.add(new Location(i, j));
			}
		}
	}

	/** Events listeners. */
	private Set listeners = new CopyOnWriteArraySet();

	/** Current game phase. */
	private Phase phase = null;

	/** Index of player with head (during stash phase). */
	private Integer headIndex = null;

	/** Active players. */
	private final List players = new ArrayList();
	/** Mapping from players to their owned cards. */
	private final Map playerCards = new HashMap();
	/** Mapping from players to the number of cards they can steal. */
	private final Map stealCounts = new HashMap();
	/** Mapping from players to their locations. */
	private final Map playerLocations = new HashMap();
	/** Cards on the board. */
	List board = new ArrayList();

	/** Cards available for stealing and players that own them. */
	private Map stashOwners = new HashMap();

	/** Whether the game ends once the board is cleared. */
	private boolean endOnCollection;

	/** Index of current player. */
	private int currentIndex;

	/**
	 * Used by copyWith. The board, each player's card list and the stash map are new collections,
	 * so the copy can change them freely. Players, locations and steal counts are shared.
	 * Listeners are not copied, so changes to the copy notify no one.
	 */
	public GameState(GameState source) {
		this.phase = source.phase;
		this.endOnCollection = source.endOnCollection;
		this.headIndex = source.headIndex;
		this.currentIndex = source.currentIndex;
		this.board = new ArrayList(source.board);
		this.playerLocations.putAll(source.playerLocations);
		this.players.addAll(source.players);
		for (Iterator i=source.players.iterator(); i.hasNext(); ) {
			Player player = (Player)i.next();
			this.playerCards.put(player, new ArrayList((List)source.playerCards.get(player)));
		}
		this.stealCounts.putAll(source.stealCounts);
		this.stashOwners = new HashMap(source.stashOwners);
	}

	/**
	 * Phase stays null until the caller's first setPhase. The card list becomes the board in
	 * row-major order.
	 */
	GameState(boolean endOnCollection, List players,
            List cards) {
        this.endOnCollection = endOnCollection;
		this.players.addAll(players);
		for (Iterator i = players.iterator(); i.hasNext();) {
			Player player = (Player) i.next();
			this.playerCards.put(player, new ArrayList());
		}
		this.currentIndex = 0;
		this.board.addAll(cards);
	}

	/**
	 * Converts column and row to index.
	 * 
	 * @param column Column of position.
	 * @param row Row of position.
	 * @return Index of position.
	 */
	public static int toIndex(int column, int row) {
		// Row-major index: column 2, row 3 gives 9 * 3 + 2 = 29. There is no range check, so
		// column 9, row 0 gives 9, the same index as column 0, row 1.
		return BOARD_WIDTH * row + column;
	}

	/**
	 * Chebyshev distance, the number of eight-way steps: from (0,0) to (3,1) is 3.
	 */
	public static int distance(Location p1, Location p2) {
		return Math.max(Math.abs(p1.getColumn() - p2.getColumn()), Math
				.abs(p1.getRow() - p2.getRow()));
	}

	/**
	 * Visits each seat at most once, starting from the current one, and stops at the first with
	 * steals left. If nobody has any, the game completes. Steal counts must already be set by the
	 * STASHING transition.
	 */
	private void advanceToStealer () {
		for (int i = 0; i < this.players.size(); i++) {
			Player player = getCurrentPlayer();
			if (((Integer)this.stealCounts.get(player)).intValue() > 0) {
				return;
			}
			currentIndex = (currentIndex + 1) % this.players.size();
		}
		setPhase(Phase.COMPLETED);
	}

	/**
	 * Any stashed card may be taken, whoever stashed it. The turn passes on even when this player
	 * still has steals left.
	 */
	private void steal (Card card) {
		if (getPhase() != Phase.STEALING) {
			throw new IllegalStateException(
					"Can only steal during steal phase");
		}
		Player player = getCurrentPlayer();
		if (((Integer)this.stealCounts.get(player)).intValue() < 1) {
			throw new IllegalStateException(
					"Player cannot steal");
		}
		if (!this.stashOwners.containsKey(card)) {
			throw new GameRuleException("Card is not available to steal");
		}
		this.stashOwners.remove(card);
		giveCard(player, card);
		this.stealCounts.put(player, ((Integer)this.stealCounts.get(player))
				.intValue() - 1);
		currentIndex = (currentIndex + 1) % this.players.size();
		
		// Jump to next player that can steal, if needed.
		advanceToStealer();

		notifyListeners(new PlayerNotice(getCurrentPlayer()));
	}

	private void giveCard(Player player, Card card) {
		giveCards(player, Collections.singleton(card));
	}

	/**
	 * Cards are appended to the player's existing list in place. Board pickups and stash or steal
	 * transfers all announce a StashNotice.
	 */
	private void giveCards(Player player, Collection cards) {
		List playerCards = (List) this.playerCards.get(player);
		playerCards.addAll(cards);
		this.playerCards.put(player, playerCards);
		notifyListeners(new StashNotice(player, cards));
	}

	/**
	 * At most 4 cards, all owned by the current player in the stash pool. Every card is checked
	 * before any is removed, so a rejected stash changes nothing. Cards left unstashed stay open
	 * to stealing.
	 */
	private void stash (Collection cards) {
		if (getPhase() != Phase.STASHING) {
			throw new IllegalStateException(
					"Can only stash during stash phase");
		}
		if (cards.size() > 4) {
			throw new IllegalStateException(
					"Can only stash 4 cards");
		}
		Player player = getCurrentPlayer();
		for (Iterator i = cards.iterator(); i.hasNext(); ) {
			Card card = (Card)i.next();
			if (!player.equals(this.stashOwners.get(card))) {
				throw new GameRuleException("Cannot stash another player's card");
			}
		}
		for (Iterator i = cards.iterator(); i.hasNext(); ) {
			this.stashOwners.remove(i.next());
		}
		giveCards(player, cards);
		
		// Next player's turn to stash.
		currentIndex = (currentIndex + 1) % this.players.size();
		// Wrapping back to seat 0 means every player has stashed. Stealing then starts with the
		// player who held the value-1 head.
		if (currentIndex == 0) {
			if (this.headIndex == null) {
				throw new IllegalStateException("No next player?");
			}
			currentIndex = this.headIndex.intValue();
			
			setPhase(Phase.STEALING);
		
			// Jump to next player that can steal, if needed. setPhase has already completed the
			// game when nobody has steals left.
			if (getPhase() == Phase.STEALING) {
				advanceToStealer();
			}
		}
		notifyListeners(new PlayerNotice(getCurrentPlayer()));
	}

	/**
	 * Checks whether a location is within the board.
	 * 
	 * @param location Location to check.
	 * @return True if location is in bounds, false otherwise.
	 */
    public static boolean isInBounds(Location location) {
		// A null location counts as out of bounds.
		boolean outOfBounds = true;
		if (location != null) {
			int x = location.getColumn(), y = location.getRow();
			outOfBounds = x < 0 || x >= BOARD_WIDTH
					|| y < 0 || y >= BOARD_HEIGHT;
		}
		return !outOfBounds;
	}

	/**
	 * Picked-up cells hold null, and an empty board counts as cleared.
	 */
	private boolean isBoardCleared() {
		boolean cleared = true;
		for (Iterator iterator = this.board.iterator(); iterator
				.hasNext();) {
			if (iterator.next() != null) {
			    cleared = false;
				break;
			}
		}
		return cleared;
	}

    /**
     * Checks whether a location is on a board edge.
     * 
     * @param location Location to check.
     * @return True if location is on an edge, false otherwise.
     */
    public static boolean isOnEdge(Location location) {
		// Checks only for column 0 or 8 or row 0 or 4, not bounds, so callers test isInBounds
		// first. Null gives false.
		boolean offEdge = true;
		if (location != null) {
			int x = location.getColumn(), y = location.getRow();
			offEdge = !(x == 0 || x == BOARD_WIDTH - 1
					|| y == 0 || y == BOARD_HEIGHT - 1);
		}
		return !offEdge;
	}

	/**
	 * Eight-way adjacency, and a location is not adjacent to itself.
	 */
	private static boolean isAdjacent(Location p1, Location p2) {
		return !(p1.getColumn() == p2.getColumn() && p1
				.getRow() == p2.getRow())
				&& Math.abs(p1.getColumn() - p2.getColumn()) <= 1
				&& Math.abs(p1.getRow() - p2.getRow()) <= 1;
	}

	/**
	 * Placement runs backwards from the last seat. After seat 0 places, the index wraps to the
	 * last seat and COLLECTION starts, which hands the first move to seat 0. A card under the
	 * placed robot is collected at once.
	 */
	private void placeRobot (Location newLoc) {
		if (getPhase() != Phase.INITIAL_PLACEMENT) {
			throw new IllegalStateException(
					"You can only place during initial placement");
		}
		if (!isInBounds(newLoc)) {
			throw new GameRuleException("Must place in bounds");
		}
		if (!isOnEdge(newLoc)) {
			throw new GameRuleException(
					"You must place your character on the edge of board");
		}
		if (isOccupied(newLoc)) {
			throw new GameRuleException(
					"You cannot move to an occupied location");
		}
		Player player = getCurrentPlayer();
		this.playerLocations.put(player, newLoc);
		Card card = getCardAt(newLoc.getColumn(), newLoc.getRow());
		if (card != null) {
			giveCard(player, card);
			this.board.set(toIndex(newLoc.getColumn(), newLoc
					.getRow()), null);
		}
		currentIndex = (currentIndex - 1 + this.players.size())
				% this.players.size();
		notifyListeners(new MoveNotice(player, newLoc));

		if (currentIndex == this.players.size() - 1) {
			setPhase(Phase.COLLECTION);
		}
		notifyListeners(new PlayerNotice(getCurrentPlayer()));
	}

	/**
	 * A move is one step in any of eight directions onto an unoccupied cell, and the card there,
	 * if any, is collected.
	 */
	private void moveRobot (Location newLoc) {
		if (getPhase() != Phase.COLLECTION) {
			throw new IllegalStateException(
					"You can only move during collection phase");
		}
		if (!isInBounds(newLoc)) {
			throw new GameRuleException("You cannot move out of bounds");
		}
		if (isOccupied(newLoc)) {
			throw new GameRuleException(
					"You cannot move to an occupied location");
		}
		Player player = getCurrentPlayer();
		if (!isAdjacent(newLoc, (Location) this.playerLocations.get(player))) {
			throw new GameRuleException(
					"You cannot move to a non-adjacent space");
		}
		this.playerLocations.put(player, newLoc);
		Card card = getCardAt(newLoc.getColumn(), newLoc.getRow());
		if (card != null) {
			giveCard(player, card);
			this.board.set(toIndex(newLoc.getColumn(), newLoc
					.getRow()), null);
		}
		currentIndex = (currentIndex + 1) % this.players.size();
		notifyListeners(new MoveNotice(player, newLoc));

		// Clearing the board ends collection after this move. The game then ends if
		// endOnCollection is set; otherwise stashing begins from seat 0.
		if (isBoardCleared()) {
		    currentIndex = 0;
		    setPhase(this.endOnCollection ? Phase.COMPLETED : Phase.STASHING);
		}
		notifyListeners(new PlayerNotice(getCurrentPlayer()));
	}

	/**
	 * Checks whether a location is occupied by a player.
	 * 
	 * @param location Location to check.
	 * @return True if location is occupied, false otherwise.
	 */
    private boolean isOccupied(Location location) {
		if (location != null) { // Occupied if some player's there.
			for (Iterator iterator = this.players.iterator(); iterator.hasNext();) {
				if (location.equals(this.playerLocations.get(iterator.next()))) {
					return true;
				}
			}
		}
		// False by default.
		return false;
	}

	/**
	 * Gets the player's location.
	 * 
	 * @param player Player.
	 * @return Location.
	 */
    public Location getLocation (Player player) {
		return (Location)this.playerLocations.get(player);
	}

	void notifyListeners (Event event) {
		for (Iterator iterator = this.listeners.iterator(); iterator
				.hasNext();) {
			((Listener) iterator.next()).onGameEvent(event);
		}
	}

	/**
	 * Adds a listener for game updates.
	 * 
	 * @param listener Listener.
	 */
    public void addListener (Listener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Repeating the current phase throws. Each transition also fixes whose turn it is.
	 */
	void setPhase (Phase newPhase) {
		if (newPhase == this.phase) {
			throw new IllegalArgumentException(
					"Cannot advance to the same phase");
		}
		this.phase = newPhase;

		switch (this.phase) {
			case INITIAL_PLACEMENT:
				this.currentIndex = this.players.size() - 1;
				break;
			case COLLECTION:
				this.currentIndex = 0;
				break;
			case STASHING:
				// Every collected card moves into the stash pool under its owner, and hands are
				// emptied. A player may later steal one card per WeaponCard collected. The first
				// seat holding a value-1 head leads stealing, and headIndex is set only once per
				// state.
				this.stashOwners.clear();
				for (int i = 0; i < this.players.size(); i++) {
					Player player = (Player) this.players.get(i);
					int stealCount = 0;
					for (Iterator j = ((List)this.playerCards.get(player)).iterator(); j.hasNext(); ) {
						Card card = (Card) j.next();
						if (card instanceof BodyCard && headIndex == null) {
							BodyCard bodyCard = (BodyCard)card;
							if (bodyCard.getPart() == BodyPart.HEAD 
									&& bodyCard.getValue() == 1) {
								headIndex = i;
							}
						}
						stealCount = card instanceof WeaponCard ? stealCount + 1 : stealCount;
						this.stashOwners.put(card, player);
					}
					this.playerCards.put(player, new ArrayList());
					this.stealCounts.put(player, stealCount);
				}
				break;
			case STEALING:
				advanceToStealer();
				break;
			// Stashed cards nobody stole go back to the players who stashed them.
			case COMPLETED:
				for (Iterator i = this.stashOwners.entrySet().iterator(); i
						.hasNext();) {
					Map.Entry entry = (Map.Entry) i.next();
					giveCard((Player) entry.getValue(), (Card) entry
							.getKey());
				}
				this.stashOwners.clear();
				break;
		}
		
		notifyListeners(new PhaseNotice(this.phase));
	}

    /**
     * Gets the card at (x,y).
     * 
     * @param x Column.
     * @param y Row.
     * @return Card.
     */
    public Card getCardAt (int x, int y) {
		// Callers must pass in-bounds coordinates; see toIndex.
		return (Card) this.board.get(toIndex(x, y));
	}

	/**
	 * Forms a copy of this state with the given action applied.
	 * 
	 * @param action Action to take.
	 * @return New state.
	 */
    public GameState copyWith(Action action) {
        // The state this is called on is left unchanged. A rejected action throws and the copy is
        // dropped.
        GameState copy = new GameState(this);
        copy.applyAction(action);
        return copy;
    }

    /**
     * Gets a player's cards.
     * 
     * @param player Player.
     * @return Cards.
     */
    public List<Card> getPlayerCards(Player player) {
		return Collections.unmodifiableList((List)this.playerCards.get(player));
    }

    /**
     * Gets the steal count for a player.
     * 
     * @param player Player.
     * @return Steal count.
     */
    public int getStealCount(Player player) {
		return ((Integer)this.stealCounts.get(player)).intValue();
    }

    /**
     * Apply the given action, which mutates the game state.
     * 
     * @param action Action to apply.
     */
    void applyAction(Action action) {
        // Actions name their player by Player name. For players built by Game.createPlayers these
        // are the seat numbers "1" to "4".
        if (!getCurrentPlayer().getName().equals(action.getPlayerId())) {
            throw new GameRuleException("Only the current player may act");
        }
        if (action instanceof PlaceAction) {
            placeRobot(((PlaceAction)action).getPosition());
        } else if (action instanceof MoveAction) {
            moveRobot(((MoveAction)action).getPosition());
        } else if (action instanceof StashAction) {
            stash(((StashAction)action).getCards());
        } else if (action instanceof StealAction) {
            steal(((StealAction)action).getCard());
        } else {
            throw new GameException("Unhandled action "
                    + action.getClass().getCanonicalName());
        }
    }

    /**
     * Matches by Player.equals, that is, by name and identity.
     */
    public int indexOf(Player player) {
        for (int i = 0; i < this.players.size(); i++) {
            if (this.players.get(i).equals(player)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No such player " + player);
    }

    public Map<Card, Player> getStashOwners() {
        return Collections.unmodifiableMap(this.stashOwners);
    }

    public Phase getPhase() {
        return this.phase;
    }

    public int countBoardCards() {
        int count = 0;
        // Reports 0 in any other phase, including before the first phase is set.
        if (this.phase == Phase.INITIAL_PLACEMENT || this.phase == Phase.COLLECTION) {
            for (Iterator iterator = this.board.iterator(); iterator.hasNext();) {
                if (iterator.next() != null) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean isEndOnCollection() {
        return this.endOnCollection;
    }

    public List<Player> getPlayers() {
        return Collections.unmodifiableList(this.players);
    }

    public Player getCurrentPlayer() {
        return (Player)this.players.get(this.currentIndex);
    }

    public Map getPlayerLocations() {
        return Collections.unmodifiableMap(this.playerLocations);
    }

}

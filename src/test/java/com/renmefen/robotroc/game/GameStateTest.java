/*
 * Drives Game through each phase on a fixed five-card board with two human players, one action at
 * a time. Rule breaks by a player must throw GameRuleException, and an action of the wrong kind
 * for the phase must throw IllegalStateException, each with its exact message. The board helper
 * and collect() put the game into a known state with known hands. Each test then checks the phase,
 * the current player, the hands, the steal counts and the recorded actions.
 */
package com.renmefen.robotroc.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.renmefen.common.GameRuleException;
import com.renmefen.robotroc.cards.BodyCard;
import com.renmefen.robotroc.cards.BodyPart;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.cards.WeaponCard;
import com.renmefen.robotroc.game.actions.Action;
import com.renmefen.robotroc.game.actions.MoveAction;
import com.renmefen.robotroc.game.actions.PlaceAction;
import com.renmefen.robotroc.game.actions.StashAction;
import com.renmefen.robotroc.game.actions.StealAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The rules GameState enforces, played through Game on a fixed board of two humans. */
public class GameStateTest {
	private final Player p1 = new Player("1", Identity.BORTRICIA);
	private final Player p2 = new Player("2", Identity.JUDITH);
	private final Card head1 = new BodyCard(BodyPart.HEAD, 1, false);
	private final Card body4 = new BodyCard(BodyPart.BODY, 4, false);
	private final Card legs2 = new BodyCard(BodyPart.LEGS, 2, true);
	private final Card weapon3 = new WeaponCard(3, false);
	private final Card weapon5 = new WeaponCard(5, true);

	/** p1 places on head1 and collects weapon3 then weapon5; p2 places on body4 and collects legs2. */
	private Game game(boolean junior) {
		// The 45 cells are 9 columns by 5 rows, so columns 0..8 and rows 0..4 are in bounds; only
		// five cells hold cards.
		List board = new ArrayList(Collections.nCopies(45, null));
		board.set(GameState.toIndex(0, 0), head1);
		board.set(GameState.toIndex(8, 4), body4);
		board.set(GameState.toIndex(1, 1), weapon3);
		board.set(GameState.toIndex(7, 3), legs2);
		board.set(GameState.toIndex(2, 2), weapon5);
		// junior selects the game that ends as soon as collection ends.
		return new Game(false, Arrays.asList(p1, p2), junior, board);
	}

	/**
	 * Checks that the action breaks a game rule; the message must match exactly.
	 */
	private static void rejects(Game game, Action action, String message) {
		try {
			game.perform(action);
			fail("accepted " + action);
		} catch (GameRuleException e) {
			assertEquals(message, e.getMessage());
		}
	}

	/**
	 * Checks that the action is illegal in the current phase, which the game signals with
	 * IllegalStateException rather than GameRuleException.
	 */
	private static void illegal(Game game, Action action, String message) {
		try {
			game.perform(action);
			fail("accepted " + action);
		} catch (IllegalStateException e) {
			assertEquals(message, e.getMessage());
		}
	}

	/**
	 * p2 places first and p1 moves first. Placing on a card collects it, so p1 ends with head1,
	 * weapon3 and weapon5, and p2 ends with body4 and legs2.
	 */
	private void collect(Game game) {
		game.perform(new PlaceAction(p2, new Location(8, 4)));
		game.perform(new PlaceAction(p1, new Location(0, 0)));
		game.perform(new MoveAction(p1, new Location(1, 1)));
		game.perform(new MoveAction(p2, new Location(7, 3)));
		game.perform(new MoveAction(p1, new Location(2, 2)));
	}

	@Test
	public void playsThroughEveryPhaseInOrder() {
		Game game = game(false);
		assertEquals(Phase.INITIAL_PLACEMENT, game.getPhase());
		// The second player in the list places first.
		assertEquals(p2, game.getCurrentPlayer());
		collect(game);
		assertEquals(Phase.STASHING, game.getPhase());
		// p1 collected both weapons and gets two steals; p2 has none.
		assertEquals(2, game.getStealCount(p1));
		assertEquals(0, game.getStealCount(p2));
		// Each stash keeps the listed cards in the stasher's hand. The other cards stay open to
		// steals.
		game.perform(new StashAction(p1, Arrays.asList(weapon5)));
		game.perform(new StashAction(p2, Arrays.asList(legs2)));
		// p1 held the value-1 head and leads stealing; p2 has no weapon and is skipped.
		assertEquals(Phase.STEALING, game.getPhase());
		// body4 is p2's unstashed card.
		game.perform(new StealAction(p1, body4));
		// p2 has no steals, so the turn stays with p1.
		assertEquals(p1, game.getCurrentPlayer());
		// Taking the last of p1's two steals ends the game.
		game.perform(new StealAction(p1, head1));
		assertEquals(Phase.COMPLETED, game.getPhase());
		// The unstolen weapon3 goes back to p1.
		assertEquals(Arrays.asList(weapon5, body4, head1, weapon3), game.getPlayerCards(p1));
		assertEquals(Arrays.asList(legs2), game.getPlayerCards(p2));
		// Two placements, three moves, two stashes and two steals make 9.
		assertEquals(9, game.getActions().size());
	}

	@Test
	public void juniorGameEndsAfterCollection() {
		Game game = game(true);
		collect(game);
		assertEquals(Phase.COMPLETED, game.getPhase());
		// The hand keeps the order the cards were collected in.
		assertEquals(Arrays.asList(head1, weapon3, weapon5), game.getPlayerCards(p1));
	}

	@Test
	public void placementAndMovesFollowTheBoardRules() {
		Game game = game(false);
		// p1 is not current, because p2 places first.
		rejects(game, new PlaceAction(p1, new Location(0, 0)), "Only the current player may act");
		// Column 9 is one past the last column, 8.
		rejects(game, new PlaceAction(p2, new Location(9, 0)), "Must place in bounds");
		// (4,2) is the centre cell, not an edge.
		rejects(game, new PlaceAction(p2, new Location(4, 2)),
				"You must place your character on the edge of board");
		game.perform(new PlaceAction(p2, new Location(8, 4)));
		rejects(game, new PlaceAction(p1, new Location(8, 4)),
				"You cannot move to an occupied location");
		game.perform(new PlaceAction(p1, new Location(0, 0)));
		assertEquals(Phase.COLLECTION, game.getPhase());
		// Placing in the wrong phase is an illegal action, not a broken rule.
		illegal(game, new PlaceAction(p1, new Location(1, 0)), "You can only place during initial placement");
		rejects(game, new MoveAction(p2, new Location(7, 4)), "Only the current player may act");
		rejects(game, new MoveAction(p1, new Location(-1, 0)), "You cannot move out of bounds");
		rejects(game, new MoveAction(p1, new Location(8, 4)),
				"You cannot move to an occupied location");
		// (2,0) is two columns from p1 at (0,0).
		rejects(game, new MoveAction(p1, new Location(2, 0)),
				"You cannot move to a non-adjacent space");
		// Rejected actions change nothing and are not recorded.
		assertEquals(p1, game.getCurrentPlayer());
		assertEquals(new Location(0, 0), game.getLocation(p1));
		// Only the two placements were recorded.
		assertEquals(2, game.getActions().size());
		// (1,0) is adjacent, so the move is accepted and the turn passes.
		game.perform(new MoveAction(p1, new Location(1, 0)));
		assertEquals(p2, game.getCurrentPlayer());
	}

	@Test
	public void stashAndStealFollowTheirLimits() {
		Game game = game(false);
		collect(game);
		illegal(game, new StealAction(p1, weapon3), "Can only steal during steal phase");
		// The five-card limit is checked first: this list also holds p2's cards, yet the count
		// error is the one raised.
		illegal(game, new StashAction(p1, Arrays.asList(head1, weapon3, weapon5, body4, legs2)),
				"Can only stash 4 cards");
		// body4 belongs to p2.
		rejects(game, new StashAction(p1, Arrays.asList(weapon3, body4)),
				"Cannot stash another player's card");
		// The rejected stash left all five collected cards in the pool.
		assertEquals(5, game.getStashOwners().size());
		game.perform(new StashAction(p1, Arrays.asList(head1, weapon3, weapon5)));
		// After p1's stash the turn is p2's.
		rejects(game, new StashAction(p1, Collections.emptyList()), "Only the current player may act");
		// An empty stash is allowed.
		game.perform(new StashAction(p2, Collections.emptyList()));
		assertEquals(Phase.STEALING, game.getPhase());
		// head1 is in p1's stash, so it is no longer available to steal.
		rejects(game, new StealAction(p1, head1), "Card is not available to steal");
		game.perform(new StealAction(p1, legs2));
		// One of p1's two steals is left, so stealing goes on.
		assertEquals(1, game.getStealCount(p1));
		assertEquals(Phase.STEALING, game.getPhase());
	}

	@Test
	public void lastStashEndsTheGameWhenNobodyHasSteals() {
		// No weapons on this board, so nobody gets a steal.
		List board = new ArrayList(Collections.nCopies(45, null));
		board.set(GameState.toIndex(0, 0), head1);
		board.set(GameState.toIndex(8, 4), body4);
		Game game = new Game(false, Arrays.asList(p1, p2), false, board);
		game.perform(new PlaceAction(p2, new Location(8, 4)));
		game.perform(new PlaceAction(p1, new Location(0, 0)));
		// Both cards were picked up by the placements, so after this one move the game takes
		// stashes.
		game.perform(new MoveAction(p1, new Location(1, 0)));
		game.perform(new StashAction(p1, Collections.emptyList()));
		game.perform(new StashAction(p2, Collections.emptyList()));
		// With no steals, the last stash skips stealing and ends the game.
		assertEquals(Phase.COMPLETED, game.getPhase());
		assertEquals(Arrays.asList(head1), game.getPlayerCards(p1));
		assertEquals(Arrays.asList(body4), game.getPlayerCards(p2));
		// Two placements, one move and two stashes.
		assertEquals(5, game.getActions().size());
	}
}

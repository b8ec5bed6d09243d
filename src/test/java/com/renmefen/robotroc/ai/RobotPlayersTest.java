/*
 * Plays whole games in which every move comes from the robot strategy behind each player's type
 * string. The games run through Game until they reach COMPLETED, with a turn cap. A finished game
 * must leave all 45 cards in players' hands and nothing in a stash. A last test checks that
 * WeaponAI scores the four squares two steps from a single card alike.
 */
package com.renmefen.robotroc.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renmefen.robotroc.cards.BodyCard;
import com.renmefen.robotroc.cards.BodyPart;
import com.renmefen.robotroc.cards.Expansion;
import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.GameState;
import com.renmefen.robotroc.game.Identity;
import com.renmefen.robotroc.game.Location;
import com.renmefen.robotroc.game.Phase;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.actions.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Each robot level plays a whole game of legal moves. The hard robot plays an easy one: two hard
 * robots can stall collection, each leaving the second-last card to the other.
 */
public class RobotPlayersTest {

	/**
	 * The names are the first types.size() entries of a fixed list of four, so at most four
	 * players can be set up. strategies is indexed by each player's position in the game.
	 */
	private static Game play(boolean fullVersion, List<String> types, Class... strategies) {
		List<String> names = Arrays.asList("BORTRICIA", "JUDITH", "HANNA", "ESTELLE").subList(0, types.size());
		Game game = new Game(fullVersion, names, types, false, Expansion.BASE);
		// The 1000-turn cap keeps a stalled game from looping forever; a stall then fails the
		// COMPLETED check below.
		for (int turn = 0; turn < 1000 && game.getPhase() != Phase.COMPLETED; turn++) {
			Player player = game.getCurrentPlayer();
			// Checks that each type string gave the player the expected strategy class.
			assertEquals(strategies[game.indexOf(player)], player.getStrategy().getClass());
			// chooseMove returns a pair, and its first element is the move.
			game.perform((Action) player.getStrategy().chooseMove(game).first);
		}
		assertEquals(Phase.COMPLETED, game.getPhase());
		int cards = 0;
		for (Player player : game.getPlayers()) {
			cards += game.getPlayerCards(player).size();
		}
		// The board starts with 45 cards, so every card must end in some player's hand.
		assertEquals(45, cards);
		assertTrue(game.getStashOwners().isEmpty());
		return game;
	}

	@Test
	public void easyRobotsPlayAFreeGame() {
		play(false, Collections.nCopies(2, "EASY_AI"), RandomlyDirectedAI.class, RandomlyDirectedAI.class);
	}

	@Test
	public void mediumRobotsPlayAFourPlayerGame() {
		play(true, Collections.nCopies(4, "MEDIUM_AI"), WeightedAI.class, WeightedAI.class,
				WeightedAI.class, WeightedAI.class);
	}

	@Test
	public void hardRobotPlaysAGameAgainstAnEasyOne() {
		play(true, Arrays.asList("HARD_AI", "EASY_AI"), MinMaxAI.class, RandomlyDirectedAI.class);
	}

	@Test
	public void squareValueCountsCardsTwoSquaresAwayOnEverySide() {
		// A board of 45 empty cells with a single value-5 head at column 4, row 2.
		List board = new ArrayList(Collections.nCopies(45, null));
		board.set(GameState.toIndex(4, 2), new BodyCard(BodyPart.HEAD, 5, false));
		Game game = new Game(false, Arrays.asList(new Player("1", Identity.BORTRICIA),
				new Player("2", Identity.JUDITH)), false, board);
		WeightedAI robot = new WeightedAI();
		// (2,2), (6,2), (4,0) and (4,4) each lie two squares from the card, to its left, right,
		// top and bottom. A delta of 0 demands that the four values match exactly.
		float left = robot.evaluateSquare(new Location(2, 2), game, false);
		assertTrue(left > 0);
		assertEquals(left, robot.evaluateSquare(new Location(6, 2), game, false), 0);
		assertEquals(left, robot.evaluateSquare(new Location(4, 0), game, false), 0);
		assertEquals(left, robot.evaluateSquare(new Location(4, 4), game, false), 0);
	}
}

package com.renmefen.robotroc.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renmefen.robotroc.cards.Expansion;
import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.Phase;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.actions.Action;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Each robot level plays a whole game of legal moves against itself. */
public class RobotPlayersTest {

	private static Game play(boolean fullVersion, String type, int players, Class strategy) {
		List<String> names = Arrays.asList("BORTRICIA", "JUDITH", "HANNA", "ESTELLE").subList(0, players);
		Game game = new Game(fullVersion, names, Collections.nCopies(players, type), false, Expansion.BASE);
		for (int turn = 0; turn < 1000 && game.getPhase() != Phase.COMPLETED; turn++) {
			Player player = game.getCurrentPlayer();
			assertEquals(strategy, player.getStrategy().getClass());
			game.perform((Action) player.getStrategy().chooseMove(game).first);
		}
		assertEquals(Phase.COMPLETED, game.getPhase());
		int cards = 0;
		for (Player player : game.getPlayers()) {
			cards += game.getPlayerCards(player).size();
		}
		assertEquals(45, cards);
		assertTrue(game.getStashOwners().isEmpty());
		return game;
	}

	@Test
	public void easyRobotsPlayAFreeGame() {
		play(false, "EASY_AI", 2, RandomlyDirectedAI.class);
	}

	@Test
	public void mediumRobotsPlayAFourPlayerGame() {
		play(true, "MEDIUM_AI", 4, WeightedAI.class);
	}

	@Test
	public void hardRobotsPlayAGame() {
		play(true, "HARD_AI", 2, MinMaxAI.class);
	}
}

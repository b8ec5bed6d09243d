/*
 * Event recording a player's move to a square. Only the player can be read back.
 */
package com.renmefen.robotroc.game;

import com.renmefen.common.Event;

public class MoveNotice extends Event {
	private final Player player;
	private final Location square;


	public MoveNotice(Player p, Location a) {
		player = p;
		square = a;
	}

	public Player getPlayer() {
		return player;
	}

}

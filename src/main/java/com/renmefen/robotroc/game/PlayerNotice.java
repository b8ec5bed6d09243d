/*
 * Event carrying a player, with no getter for it.
 */
package com.renmefen.robotroc.game;

import com.renmefen.common.Event;

public class PlayerNotice extends Event {
	private final Player player;

	public PlayerNotice(Player p) {
		player = p;
	}
}

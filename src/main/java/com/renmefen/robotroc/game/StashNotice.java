/*
 * Event naming a player and the cards they stashed. The cards are copied at construction, but
 * getStashed returns that internal list itself, which callers can modify.
 */
package com.renmefen.robotroc.game;

import com.renmefen.common.Event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StashNotice extends Event {
	private final List stashed = new ArrayList();
	private final Player player;

	public StashNotice(Player whom, Collection cards) {
		player = whom;
		stashed.addAll(cards);
	}

	public Player getPlayer() {
		return player;
	}

	public List getStashed() {
		return stashed;
	}
}

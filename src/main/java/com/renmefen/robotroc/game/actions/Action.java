/*
 * Base class for player actions that convert to and from JSON, identified by the acting player's
 * id. fromJson checks the "Type" field against MoveAction, PlaceAction, StashAction and
 * StealAction in that order. If none matches, it throws GameException carrying the object's text.
 * Equality and hash use only the player id, and subclasses add their own fields.
 */
package com.renmefen.robotroc.game.actions;

import com.renmefen.common.GameException;
import com.renmefen.robotroc.JsonConvertible;
import com.renmefen.robotroc.cards.Expansion;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Action implements JsonConvertible {
	private final String playerId;

	public Action(String playerId) {
		this.playerId = playerId;
	}

	public static Action fromJson(Expansion expansion, JSONObject object)
			throws JSONException {
		Action action;
		if (MoveAction.matches(object)) {
			action = new MoveAction(object);
		} else if (PlaceAction.matches(object)) {
			action = new PlaceAction(object);
		} else if (StashAction.matches(object)) {
			action = new StashAction(expansion, object);
		} else if (StealAction.matches(object)) {
			action = new StealAction(expansion, object);
		} else {
			throw new GameException(object.toString());
		}
		return action;
	}

	public String getPlayerId() {
		return playerId;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj) {
			result = true;
		} else if (!(obj instanceof Action)) {
			result = false;
		} else {
			Action action=(Action) obj;
			result = this.playerId.equals(action.playerId);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return playerId.hashCode();
	}

}

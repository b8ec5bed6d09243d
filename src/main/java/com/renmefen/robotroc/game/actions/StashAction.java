/*
 * A player stashing a list of cards, written as Type "Stash", playerID and a "cards" array. Each
 * array entry is parsed with Card.parse against the given Expansion. getCards exposes a read-only
 * view of the list.
 */
package com.renmefen.robotroc.game.actions;

import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.cards.Expansion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StashAction extends Action {
	private final Collection cards;

	public StashAction(Expansion expansion, JSONObject object)
			throws JSONException {
		super(object.getString("playerID"));
		this.cards = new ArrayList();
		JSONArray cardArray = object.getJSONArray("cards");
		for (int counter = 0; counter < cardArray.length(); counter++) {
			// Cards keep the order of the JSON array.
			cards.add(Card.parse(expansion, cardArray.getJSONObject(counter)));
		}
	}
	
	public StashAction(Player player,Collection cards) {
		super(player.getName());
		// Copies the given cards so that later changes to the caller's collection do not alter the
		// action.
		this.cards = new ArrayList(cards);
	}

	static public boolean matches(JSONObject object) throws JSONException {
		return "Stash".equals(object.getString("Type"));
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("Type", "Stash");
		result.put("playerID", this.getPlayerId());
		// Putting an empty array first means a stash of no cards still writes "cards": [].
		result.put("cards", new JSONArray());
		for (Iterator iterator = cards.iterator(); iterator.hasNext();) {
			Card card = (Card) iterator.next();
			// accumulate adds every card to the "cards" array, even a single one.
			result.accumulate("cards", card.toJson());
		}
		return result;
	}

	public Collection getCards() {
		return Collections.unmodifiableCollection(this.cards);
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj) {
			result = true;
		} else if (!(obj instanceof StashAction)) {
			result = false;
		} else {
			StashAction action = (StashAction) obj;
			// The list comparison is order-sensitive, so the same cards in a different order make
			// unequal actions.
			result = super.equals(obj) && cards.equals(action.cards);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 17 + cards.hashCode();
	}

	@Override
	public String toString() {
		return "Stash " + cards;
	}

}

/*
 * A player stealing one card, written as Type "Steal", playerID and the card's own JSON under
 * "card". That card is parsed back with Card.parse against the given Expansion.
 */
package com.renmefen.robotroc.game.actions;

import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.cards.Expansion;

import org.json.JSONException;
import org.json.JSONObject;

public class StealAction extends Action {

	private final Card card;

	public StealAction(Expansion expansion, JSONObject object)
			throws JSONException {
		super(object.getString("playerID"));
		this.card = Card.parse(expansion, object.getJSONObject("card"));
	}

	public StealAction(Player player,Card card) {
		// The player's name becomes the id that equals compares.
		super(player.getName());
		this.card = card;
	}

	static public boolean matches(JSONObject object) throws JSONException {
		return "Steal".equals(object.getString("Type"));
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("Type", "Steal");
		result.put("playerID", this.getPlayerId());
		result.put("card", card.toJson());
		return result;
	}
	
	public Card getCard() {
		return card;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj) {
			result = true;
		} else if (!(obj instanceof StealAction)) {
			result = false;
		} else {
			StealAction action = (StealAction) obj;
			// Equal only for the same player id and an equal card. The hash combines the id hash
			// times 17 with the card hash.
			result = super.equals(obj) && card.equals(action.card);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 17 + card.hashCode();
	}

	@Override
	public String toString() {
		return "Steal "+card;
	}

}

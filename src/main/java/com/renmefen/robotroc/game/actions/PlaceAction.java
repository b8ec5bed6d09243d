/*
 * A player's starting placement on the board. Its JSON shape matches a move except that Type is
 * "Place", and matches is what lets Action.fromJson pick this class.
 */
package com.renmefen.robotroc.game.actions;

import com.renmefen.robotroc.game.Location;
import com.renmefen.robotroc.game.Player;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAction extends Action {

	private final Location position;

	public PlaceAction(Player player, Location position) {
		super(player.getName());
		this.position = position;
	}

	public PlaceAction(JSONObject object) throws JSONException {
		super(object.getString("playerID"));
		// As with a move, x goes to Location first and comes back from getColumn, so the round
		// trip depends on Location treating its first argument as the column.
		int x = object.getInt("x");
		int y = object.getInt("y");
		this.position = new Location(x, y);
	}

	static public boolean matches(JSONObject object) throws JSONException {
		return "Place".equals(object.getString("Type"));
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("Type", "Place");
		result.put("playerID", this.getPlayerId());
		result.put("x", position.getColumn());
		result.put("y", position.getRow());
		return result;
	}

	public Location getPosition() {
		return position;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj) {
			result = true;
		} else if (!(obj instanceof PlaceAction)) {
			result = false;
		} else {
			PlaceAction action = (PlaceAction) obj;
			// Equal only for the same player id and an equal position.
			result = super.equals(obj) && position.equals(action.position);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 17 + position.hashCode();
	}

	@Override
	public String toString() {
		return "Begin at "+position;
	}

}

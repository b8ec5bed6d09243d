/*
 * A move by a player to a board position. It is stored as a Location and written to JSON as Type
 * "Move", playerID, x and y.
 */
package com.renmefen.robotroc.game.actions;

import com.renmefen.robotroc.game.Location;
import com.renmefen.robotroc.game.Player;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveAction extends Action {

	private final Location position;

	public MoveAction(Player player, Location position) {
		super(player.getName());
		this.position = position;
	}

	public MoveAction(JSONObject object) throws JSONException {
		super(object.getString("playerID"));
		// Reading passes x then y to Location, while toJson writes getColumn as x and getRow as y.
		// A round trip therefore holds only if Location takes the column as its first argument.
		int x = object.getInt("x");
		int y = object.getInt("y");
		this.position = new Location(x, y);
	}

	static public boolean matches(JSONObject object) throws JSONException {
		return "Move".equals(object.getString("Type"));
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("Type", "Move");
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
		} else if (!(obj instanceof MoveAction)) {
			result = false;
		} else {
			MoveAction action = (MoveAction) obj;
			// Requires both the same player id and an equal position. The hash multiplies the id
			// hash by 17 and adds the position hash.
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
		return "Move to "+position;
	}

}

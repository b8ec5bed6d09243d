/*
 * A valued card for weapon slots, with an alternate flag that picks between two variants. Its JSON
 * has Type Weapon and the value, plus an alternate key that is written only when true and read as
 * false when missing, so a round trip keeps the flag. Two weapon cards are equal when they share
 * both value and flag, and toString gives codes like wep3a or wep3b.
 */
package com.renmefen.robotroc.cards;

import org.json.JSONException;
import org.json.JSONObject;

public class WeaponCard extends ValuedCard {
	private final boolean alternate;

	public WeaponCard(int value, boolean alternate) {
		super(value);
		this.alternate = alternate;
	}

	public WeaponCard(JSONObject json) throws JSONException {
		super(json.getInt("value"));
		this.alternate = json.optBoolean("alternate", false);
	}

	public static boolean isWeapon(JSONObject json) throws JSONException {
		return "Weapon".equals(json.getString("Type"));
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("Type", "Weapon");
		result.put("value", getValue());
		if (isAlternate()) {
			result.put("alternate", isAlternate());
		}
		return result;
	}

	public boolean isAlternate() {
		return alternate;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof WeaponCard)) return false;
		if (!super.equals(o)) return false;

		WeaponCard that = (WeaponCard) o;

		if (alternate != that.alternate) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// For example, value 4 with alternate set gives (4 + 1500) * 17 + 1 = 25569.
		result = 17 * result + (alternate ? 1 : -1);
		return result;
	}

	@Override
	public String toString() {
		return "wep" + getValue() + (isAlternate() ? "b" : "a");
	}
}

/*
 * Represents a value card that fills one of three body slots (head, body or legs) and carries a
 * female or male flag. It converts to and from a JSON object: "Type" holds the slot name, "value"
 * holds the number, and "female" appears only when true. Callers use isBodyPart to pick this class
 * before building one from JSON. Equality and hashing add the slot and the flag to the value
 * comparison done by ValuedCard.
 */
package com.renmefen.robotroc.cards;

import com.renmefen.common.GameException;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyCard extends ValuedCard {
	private final BodyPart part;
	private final boolean female;

	public BodyCard(BodyPart part, int value, boolean female) {
		super(value);
		this.part = part;
		this.female = female;
	}

	public BodyCard(JSONObject json) throws JSONException {
		super(json.getInt("value"));
		this.part = BodyPart.valueOf(json.getString("Type"));
		// A missing female key reads as false, which matches toJson writing the key only for
		// female cards.
		this.female = json.optBoolean("female", false);
	}

	public static boolean isBodyPart(JSONObject json) throws JSONException {
		final String type = json.getString("Type");
		return BodyPart.HEAD.toString().equals(type)
				|| BodyPart.BODY.toString().equals(type)
				|| BodyPart.LEGS.toString().equals(type)
				;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("Type", part);
		result.put("value", getValue());
		if (isFemale()) {
			result.put("female", isFemale());
		}
		return result;
	}

	public BodyPart getPart() {
		return part;
	}

	public boolean isFemale() {
		return female;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof BodyCard)) return false;
		if (!super.equals(o)) return false;

		BodyCard bodyCard = (BodyCard) o;

		if (female != bodyCard.female) return false;
		if (part != bodyCard.part) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode() * 17;
		result = result + part.hashCode() * (female ? 1 : -1);
		return result;
	}

	@Override
	public String toString() {
		// The code is the slot abbreviation, the value and the sex letter, so a female HEAD of 5
		// gives hed5f and a male LEGS of 10 gives leg10m.
		String representation = "";
		switch (part) {
			case HEAD: representation = representation + "hed"; break;
			case BODY: representation = representation + "bod"; break;
			case LEGS: representation = representation + "leg"; break;
			default:
				throw new GameException("Unhandled type " + part);
		}
		representation = representation + getValue();
		representation = representation + (isFemale() ? "f" : "m");
		return representation;
	}
}

package com.renmefen.robotroc.cards;

import com.renmefen.common.GameException;
import com.renmefen.robotroc.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract superclass for Robot Rock cards, allowing the game to delegate
 * between card types.
 */
public abstract class Card implements JsonConvertible {

	/**
	 * Checks the "Type" field as bonus, then body part, then weapon. An unknown type throws
	 * GameException carrying the JSON text. A missing "Type" throws JSONException.
	 */
	public static Card parse(Expansion expansion, JSONObject json) throws JSONException {
		final Card card;
		if (Bonus.isBonus(json)) {
			card = Bonus.fromJson(expansion, json);
		} else if (BodyCard.isBodyPart(json)) {
			card = new BodyCard(json);
		} else if (WeaponCard.isWeapon(json)) {
			card = new WeaponCard(json);
		} else {
			throw new GameException(json.toString());
		}
		return card;
	}
}

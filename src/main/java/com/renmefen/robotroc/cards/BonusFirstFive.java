/*
 * Scores 10 when the head card's value is 5 and 0 otherwise, without looking at body or legs.
 */
package com.renmefen.robotroc.cards;

import com.renmefen.robotroc.game.Loadout;

/** Head card of value 5 */
class BonusFirstFive extends Bonus {

	BonusFirstFive(int number, Expansion expansion) {
		super(number, expansion);
	}

	@Override
	public int score(Loadout loadout) {
		if (loadout.getHead().getValue() == 5) return 10;
		return 0;
	}
}

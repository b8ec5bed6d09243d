/*
 * Scores 15 when all three body values match and are not 10, and 0 otherwise.
 */
package com.renmefen.robotroc.cards;

import com.renmefen.robotroc.game.Loadout;

/** All three values the same, other than 10 */
class BonusAllSame extends Bonus {

	BonusAllSame(int number, Expansion expansion) {
		super(number, expansion);
	}

	@Override
	public int score(Loadout loadout) {
		int headValue = loadout.getHead().getValue();
		// If the head is 10, no qualifying match is possible, so it returns early.
		if (headValue == 10) return 0;
		if (headValue == loadout.getBody().getValue() &&
				headValue == loadout.getLegs().getValue()) {
			return 15;
		}
		return 0;
	}
}

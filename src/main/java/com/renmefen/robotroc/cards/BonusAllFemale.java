/*
 * Scores 15 when the head, body and legs cards of the loadout are all female, and 0 otherwise.
 */
package com.renmefen.robotroc.cards;

import com.renmefen.robotroc.game.Loadout;

/** All female cards */
class BonusAllFemale extends Bonus {

	BonusAllFemale(int number, Expansion expansion) {
		super(number, expansion);
	}

	@Override
	public int score(Loadout loadout) {
		if (loadout.getHead().isFemale() &&
				loadout.getBody().isFemale() &&
				loadout.getLegs().isFemale()) {
			return 15;
		} else {
			return 0;
		}
	}
}

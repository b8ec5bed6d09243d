/*
 * Scores 15 only when head, body and legs are each 6: 6/6/6 scores 15, and 6/6/5 scores 0.
 */
package com.renmefen.robotroc.cards;

import com.renmefen.robotroc.game.Loadout;

/** All three values 6 */
class BonusAllSix extends Bonus {

	BonusAllSix(int number, Expansion expansion) {
		super(number, expansion);
	}

	@Override
	public int score(Loadout loadout) {
		if (loadout.getHead().getValue() == 6 &&
				loadout.getBody().getValue() == 6 &&
				loadout.getLegs().getValue() == 6) {
			return 15;
		} else {
			return 0;
		}
	}
}

/*
 * Scores the largest of the head, body and legs values, so values 3, 9 and 7 score 9.
 */
package com.renmefen.robotroc.cards;

import com.renmefen.robotroc.game.Loadout;

/** Scores the highest of the three values */
class BonusMax extends Bonus {

	BonusMax(int number, Expansion expansion) {
		super(number, expansion);
	}

	@Override
	public int score(Loadout loadout) {
		return Math.max(
				loadout.getHead().getValue(),
				Math.max(
						loadout.getBody().getValue(),
						loadout.getLegs().getValue()
				)
		);
	}
}

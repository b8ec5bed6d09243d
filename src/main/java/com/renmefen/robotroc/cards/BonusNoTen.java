/*
 * Scores 10 when none of head, body or legs has value 10, and 0 as soon as any one does.
 */
package com.renmefen.robotroc.cards;

import com.renmefen.robotroc.game.Loadout;

/** No card of value 10 */
class BonusNoTen extends Bonus {

	BonusNoTen(int number, Expansion expansion) {
		super(number, expansion);
	}

	@Override
	public int score(Loadout loadout) {
		if (loadout.getHead().getValue() == 10 ||
				loadout.getBody().getValue() == 10 ||
				loadout.getLegs().getValue() == 10) {
			return 0;
		} else {
			return 10;
		}
	}
}

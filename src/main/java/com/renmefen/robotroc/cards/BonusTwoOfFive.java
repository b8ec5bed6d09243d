/*
 * Scores 15 when two or more of the three body cards are male fives, and 0 otherwise.
 */
package com.renmefen.robotroc.cards;

import com.renmefen.robotroc.game.Loadout;

/** At least two male 5 cards */
class BonusTwoOfFive extends Bonus {

	BonusTwoOfFive(int number, Expansion expansion) {
		super(number, expansion);
	}

	@Override
	public int score(Loadout loadout) {
		int mFives = 0;
		if (loadout.getHead().getValue() == 5 && ! loadout.getHead().isFemale()) ++mFives;
		if (loadout.getBody().getValue() == 5 && ! loadout.getBody().isFemale()) ++mFives;
		if (loadout.getLegs().getValue() == 5 && ! loadout.getLegs().isFemale()) ++mFives;
		// For example, a male 5 head, a female 5 body and male 5 legs count two and score 15.
		if (mFives >= 2) return 15;
		return 0;
	}
}

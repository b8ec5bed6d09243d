package com.renmefen.robotroc.cards;

import com.renmefen.robotroc.game.Loadout;

/** Scores the value of the head card */
class BonusFirstValue extends Bonus {

	BonusFirstValue(int number, Expansion expansion) {
		super(number, expansion);
	}

	@Override
	public int score(Loadout loadout) {
		// E.g. a head of 7 scores 7, whatever the body and legs hold.
		return loadout.getHead().getValue();
	}
}

package com.renmefen.robotroc.cards;

import com.renmefen.robotroc.game.Loadout;

/** Sets the weapon slots to three */
class BonusAddMoves extends Bonus {

	BonusAddMoves(int number, Expansion expansion) {
		super(number, expansion);
	}

	@Override
	public int score(Loadout loadout) {
		// Acts only by changing the loadout and adds no points.
		loadout.setWeaponSlots(3);
		return 0;
	}
}

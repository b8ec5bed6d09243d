package com.renmefen.robotroc.game;

import com.renmefen.robotroc.cards.WeaponCard;

import java.util.Comparator;

/**
 * Sorts by value in descending order, so cards worth 7 and 4 come out as 7, 4. Comparing instead
 * of subtracting avoids int overflow. A card that is not a WeaponCard throws ClassCastException.
 */
class CardOrder implements Comparator {
	public int compareValues(WeaponCard weap1, WeaponCard weap2) {
		// sort in reverse order so that higher valued weapons come first
		int value1 = weap1.getValue(), value2 = weap2.getValue();

		if (value2 > value1) {
			return 1;
		}
		if (value2 < value1) {
			return -1;
		}
		return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareValues((WeaponCard) o1, (WeaponCard) o2);
	}
}

/*
 * Scores a hand of cards by the best robot it can build, and caches results per set of cards.
 * scoreHand looks the hand up in an LRU cache of 200 entries; on a miss, the cache's create hook
 * calls bestScore. bestScore sorts the hand into the shared list fields and runs scorePlan for
 * every head, body and leg combination. The methods that touch those reused lists are synchronized
 * so that two calls cannot refill them at once.
 */
package com.renmefen.robotroc.game;

import com.renmefen.robotroc.cards.Bonus;
import com.renmefen.robotroc.cards.BodyCard;
import com.renmefen.robotroc.cards.WeaponCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HandScorer {
	private final static String className = HandScorer.class
			.getCanonicalName();

	private android.support.v4.util.LruCache cache = createCache();

	private android.support.v4.util.LruCache createCache() {
		return new HandScoreCache(this, 200);
	}

	/**
	 * Sums three things: the parts value, each bonus's score against the plan, and the values of
	 * the first getWeaponSlots() weapons. With 2 slots and weapons worth 5, 3 and 1, the weapon
	 * part is 8.
	 */
	synchronized int scorePlan(Loadout plan, List actions,
			List weapons) {
		if (plan == null) {
			return 0;
		}

		int partsValue = plan.partsValue();

		if (partsValue == 0) {
			// no robot. no loss
			return 0;
		}

		// The plan is reset before any bonus scores it.
		plan.reset();

		int actionValue = 0;
		for (Iterator it = actions.iterator(); it.hasNext();) {
			Bonus bonus = (Bonus) it.next();

			actionValue += bonus.score(plan);
		}

		// we assume that the weapons array is sorted
		int weaponValue = 0;
		for (int i = 0; i < plan.getWeaponSlots(); i++) {
			if (i < weapons.size()) {
				weaponValue += ((WeaponCard) weapons.get(i))
						.getValue();
			}
		}

		return partsValue + actionValue + weaponValue;
	}

	public synchronized int scoreHand(Set cards) {
		// The hand is copied, so the cache key cannot change if the caller later changes its own
		// set.
		return ((Integer) cache.get(new HashSet(cards)))
				.intValue();

	}

	public synchronized void clearCache() {
		cache.evictAll();
	}

	public synchronized int bestScore(Set handSet) {
		int bestSoFar = 0;
		Loadout loadout = new Loadout();

		// Fills the shared lists from the hand. Sorting the weapons highest first is what lets
		// scorePlan simply take the leading entries.
		TurnPlanner.partitionCards(handSet, actions, valueCards, headCards,
				bodyCards, legCards);
		Collections.sort(valueCards, TurnPlanner.cardOrder);

		// Counts one robot per complete head, body and leg triple, so 2 heads, 3 bodies and 2 legs
		// give 2.
		final int robotCount = Math.min(headCards.size(), Math.min(bodyCards
				.size(), legCards.size()));
		if (robotCount < 0) {
			throw new IllegalArgumentException(
					"Cannot have negative number of robots");
		} else if (robotCount == 0) {
			// no robots
		} else {
			for (Iterator iter = headCards.iterator(); iter.hasNext();) {
				BodyCard head = (BodyCard) iter.next();

				for (Iterator iterator = bodyCards.iterator(); iterator
						.hasNext();) {
					BodyCard body = (BodyCard) iterator.next();

					for (Iterator iterator2 = legCards.iterator(); iterator2
							.hasNext();) {
						BodyCard leg = (BodyCard) iterator2.next();

						loadout.setParts(head, body, leg);
						
						bestSoFar = Math.max(scorePlan(loadout, actions, valueCards), bestSoFar);
					}
				}
			}

			// When no combination scores, the extra-robot bonus is not added.
			if (bestSoFar == 0) {
				return 0;
			}

			// every full robot beyond the first is worth another 10 points
			// A best score of 25 with three robots gives 25 + 2 * 10 = 45.
			return bestSoFar+(robotCount-1)*10;
		}

		return bestSoFar;
	}

	final List actions = new ArrayList();
	final List valueCards = new ArrayList();
	final List headCards = new ArrayList();
	final List bodyCards = new ArrayList();
	final List legCards = new ArrayList();

}

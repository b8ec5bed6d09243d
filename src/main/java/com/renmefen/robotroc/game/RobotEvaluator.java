/*
 * Scores a hand of cards as the best robot it can build. computeScore splits the hand into the
 * shared lists abilities, weapons, heads, bodies and legs. It then tries every head, body and legs
 * combination through loadoutScore and keeps the highest. cachedScore memoizes computeScore in an
 * EvalCache of 100 entries. The scoring methods are synchronized, so one evaluator runs one
 * evaluation at a time over those shared lists.
 */
package com.renmefen.robotroc.game;

import android.support.v4.util.LruCache;

import com.renmefen.common.Pair;
import com.renmefen.robotroc.cards.BodyCard;
import com.renmefen.robotroc.cards.Bonus;
import com.renmefen.robotroc.cards.WeaponCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RobotEvaluator {
	private static final String TAG = RobotEvaluator.class.getCanonicalName();

    final List abilities = new ArrayList();
    final List weapons = new ArrayList();
    final List heads = new ArrayList();
    final List bodies = new ArrayList();
    final List legs = new ArrayList();
    final float baseWeight = 4;
    final float penalty = 1;

	private LruCache cache = createCache();

    static float abilityWeight(Bonus b, boolean stealing) {
        float weight = 2f;

        switch(b.getNumber()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                weight = 5;
                break;
        }
        return weight;
    }

    private LruCache createCache() {
		return new EvalCache(this, 100);
	}

	/**
	 * The key holds a copy of s, so later changes to the caller's set cannot alter a stored key.
	 */
	public synchronized float cachedScore(Set s, boolean stealing) {
        return (Float) cache.get(new Pair(stealing, new HashSet(s)));
	}


	
	/**
	 * Returns 0 for a null loadout or one with incomplete parts. Otherwise it resets the loadout
	 * and adds, for each ability, the larger of its score and abilityWeight, truncated to int by
	 * the compound assignment. It then adds the values of the first weapons up to the slot count,
	 * 4 per weapon when stealing, and the parts value.
	 */
	synchronized int loadoutScore(Loadout loadout, final List abilities, final List weapons, boolean steal) {
		int score = 0;
		int loadoutScore = 0;

		if (loadout == null) {
			return score;
		}

		int partsValue = loadout.partsValue();
        if (partsValue == 0) {
            return score;
        }

		loadout.reset();

		for (Bonus b : (List<Bonus>) abilities) {
            loadoutScore += Math.max(b.score(loadout), abilityWeight(b, steal));
		}

        for (int i = 0; i < loadout.getWeaponSlots() && i < weapons.size(); i++) {
            loadoutScore += ((WeaponCard) weapons.get(i)).getValue();
        }

        if(steal) loadoutScore += weapons.size() * 4;

        return partsValue + loadoutScore;
	}
	
	public synchronized void clearCache() {
		cache.evictAll();
	}

    public synchronized float computeScore(Set hand, boolean stealing) {
        Loadout l = new Loadout();

        // these need to be set here so that they can be used in the loadoutScore method
        TurnPlanner.partitionCards(hand, abilities, weapons, heads, bodies, legs);
        Collections.sort(weapons, TurnPlanner.cardOrder);


        final List partCounts = new ArrayList(3);
        int weaponBonus = stealing ? weapons.size() * 12 : 0;

        partCounts.add(heads.size());
        partCounts.add(bodies.size());
        partCounts.add(legs.size());


        Collections.sort(partCounts);

        // The sorted counts give i complete robots, j extra cards of the middle part, and k cards
        // of the largest part beyond the middle count. Example: heads 3, bodies 1 and legs 2 sort
        // to 1, 2, 3, so i=1, j=1, k=1 and the base score is 0*10 + 1*4 + 1*1 = 5.
        int i = (Integer) partCounts.get(0);
        int j = (Integer) partCounts.get(1) - i;
        int k = (Integer) partCounts.get(2) - i - j;

        // With no complete robot, only the stealing bonus of 12 per weapon counts.
        if(i == 0){
            return weaponBonus;
        }

        float score = (i - 1) * 10 + j * baseWeight + k * penalty;

        if (i < 0 || j < 0 || k < 0) {
            throw new IllegalArgumentException("Cannot have negative number of robots");
        }

        // test all combinations
        int selectedScore = 0;

        for (BodyCard head : (List<BodyCard>) heads) {
            for (BodyCard body : (List<BodyCard>) bodies) {
                for (BodyCard leg : (List<BodyCard>) legs) {
                    l.setParts(head, body, leg);
                    selectedScore = Math.max(loadoutScore(l, abilities, weapons, stealing), selectedScore);
                }
            }
        }

        // A best loadout scoring 0 also drops the base score, leaving only the weapon bonus.
        return (selectedScore == 0 ? 0 : (score + selectedScore)) + weaponBonus;
    }
}

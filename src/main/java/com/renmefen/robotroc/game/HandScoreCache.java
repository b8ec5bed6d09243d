package com.renmefen.robotroc.game;

import java.util.Set;

class HandScoreCache extends android.support.v4.util.LruCache {
	final HandScorer owner;

	HandScoreCache(HandScorer owner, int size) {
		super(size);
		this.owner = owner;
	}

	/**
	 * Computes the best score for a hand of cards.
	 */
	protected Integer computeScore(Set key) {
		return Integer.valueOf(owner.bestScore(key));
	}

	@Override
	protected Object create(Object key) {
		// Keys must be Sets; any other key throws ClassCastException.
		return computeScore((Set) key);
	}

}

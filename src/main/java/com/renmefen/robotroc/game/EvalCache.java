/*
 * LRU cache that computes a missing entry by passing the key's card set and stealing flag to
 * RobotEvaluator.computeScore.
 */
package com.renmefen.robotroc.game;

import android.support.v4.util.LruCache;

import com.renmefen.common.Pair;

import java.util.Set;

class EvalCache extends LruCache {
    final RobotEvaluator owner;

    EvalCache(RobotEvaluator owner, int maxSize) { super(maxSize); this.owner = owner; }
    protected Float scoreKey(Pair p) {
        return owner.computeScore((Set) p.second, (Boolean) p.first);
    }
    @Override
    protected Object create(Object o) {
        return scoreKey((Pair) o);
    }
}

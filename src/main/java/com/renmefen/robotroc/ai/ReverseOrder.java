/*
 * Comparator that reverses ScoredItem's natural order, so a PriorityQueue built with it gives the
 * lowest score first.
 */
package com.renmefen.robotroc.ai;

import java.util.Comparator;

class ReverseOrder implements Comparator {
    final WeightedAI owner;

    ReverseOrder(WeightedAI h) {  owner = h; }
    public int compareScores(ScoredItem lhs, ScoredItem rhs) {
        return -lhs.compareScore(rhs);
    }

    @Override
    public int compare(Object o, Object o2) {
        return compareScores((ScoredItem) o, (ScoredItem) o2);
    }
}

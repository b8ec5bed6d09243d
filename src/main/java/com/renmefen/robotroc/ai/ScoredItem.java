/*
 * Pairs any object with a float score. The natural ordering puts higher scores first, so a default
 * PriorityQueue of these peeks the best-scoring item.
 */
package com.renmefen.robotroc.ai;

class ScoredItem implements Comparable {
    final Object item;
    final float score;
    ScoredItem(Object o, float f) {
        item = o;
        score = f;
    }
    public int compareScore(ScoredItem rhs) {
        return score < rhs.score ? 1 : score > rhs.score ? -1 : 0;
    }
    @Override
    public int compareTo(Object other) {
         return compareScore((ScoredItem) other);
    }

    @Override
    public String toString() {
        return item + " = " + score;
    }
}

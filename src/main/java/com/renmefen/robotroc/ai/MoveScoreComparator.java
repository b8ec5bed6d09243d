/*
 * Orders Pair objects by their Float second element, highest first: scores 3 and 5 sort as 5, then
 * 3.
 */
package com.renmefen.robotroc.ai;

import com.renmefen.common.Pair;

import java.util.Comparator;

class MoveScoreComparator implements Comparator {
    public int compareScores(Pair p1, Pair p2) {
        return ((Float)p2.second).compareTo((Float)p1.second);
    }
    @Override
    public int compare(Object o1, Object o2) {
        return compareScores((Pair) o1, (Pair) o2);
    }
}

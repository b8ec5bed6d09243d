/*
 * Caches a score row's card strip and number view so that recycled rows skip repeated lookups.
 */
package com.renmefen.robotroc.view;

final class RowHolder {
    final ScoreRowAdapter owner;
    RowHolder(final ScoreRowAdapter owner) {
        this.owner = owner;
    }
	SingleRowCardLayout cardView;
	NumberView numberView;
}

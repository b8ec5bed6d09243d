/*
 * One scoreboard row: its cards, copied into a new list, the points they earn and the tint for the
 * score number.
 */
package com.renmefen.robotroc.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class ScoreRow {
    final ScoreView owner;
	final List cards;
	final int score;
	final int tint;
	ScoreRow(final ScoreView owner, final Collection rowCards, final int score,
    final int tint) {
        this.owner = owner;
		cards = new ArrayList(rowCards);
		this.score = score;
		this.tint = tint;
	}
}

/*
 * Reopens the results dialog when any row of a player's score list is tapped; the position and id
 * are ignored.
 */
package com.renmefen.robotroc.view;

import android.view.View;
import android.widget.AdapterView;

final class ResultsClickListener implements AdapterView.OnItemClickListener {
    final ScoreView owner;
    ResultsClickListener(final ScoreView owner) {
        this.owner = owner;
    }
	@Override
	public void onItemClick(AdapterView parent, View view, int pos,
			long id) {
	    owner.showResultsDialog();
	}
}

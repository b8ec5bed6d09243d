/*
 * Turns a player's list of ScoreRow items into list rows, each a card strip beside a score number.
 * A row view is inflated once and then reused through a RowHolder kept in the view's tag. At
 * inflation the card strip is wired to the owning score view's controller and card tint. A null
 * item shows an empty strip and a zero tinted as a non-best, non-greyed score.
 */
package com.renmefen.robotroc.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.renmefen.robotroc.R;

import java.util.LinkedList;
import java.util.List;

class ScoreRowAdapter extends ArrayAdapter {
    final ScoreView owner;

	private final int rowHeight;
	private final int countHeight;
	private final int tint;

	public ScoreRowAdapter(final ScoreView owner, final Context context, final int res,
        final List rowList, final int rowHeight, final int scoreAreaHeight,
        int tint) {
		super(context, res, rowList);
        this.owner = owner;
		this.rowHeight = rowHeight;
		// The number's height is capped at the row height; for example, 80 px rows with a 120 px
		// score area give 80.
		this.countHeight = Math.min(rowHeight, scoreAreaHeight);
    	this.tint = tint;
	}


	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		RowHolder holder;
		// Row size, controller and card tint are applied only to freshly inflated views; a
		// recycled view keeps what it got then, so all rows of one adapter share them.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.scores_row_layout, null);
			holder = new RowHolder(this);
			holder.cardView = (SingleRowCardLayout)
				convertView.findViewById(R.id.row_head);
			holder.cardView.setGameController(owner.gameController);
			holder.cardView.setCardTint(tint);
			holder.numberView = (NumberView) convertView.findViewById(R.id.row_count);
			holder.numberView.setLayoutParams(
					new LinearLayout.LayoutParams(0, countHeight,
							0.25f));
			convertView.setTag(holder);
			convertView.setLayoutParams(
					new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					rowHeight));
		} else {
			holder = (RowHolder) convertView.getTag();
		}

		final ScoreRow row = (ScoreRow) getItem(position);
		if (row == null) {
			holder.cardView.setCards(new LinkedList());
			holder.numberView.setColorFilter(owner.colorFor(false, true),
				PorterDuff.Mode.MULTIPLY);
			holder.numberView.setNumber(0);
		} else {
			holder.cardView.setCards(row.cards);
			holder.numberView.setColorFilter(row.tint,
				PorterDuff.Mode.MULTIPLY);
			holder.numberView.setNumber(row.score);
		}
		return convertView;
	}
}

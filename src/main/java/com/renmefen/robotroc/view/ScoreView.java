/*
 * Builds the end-of-game scoreboard. For every player it finds the best plan from their cards,
 * then lays out one column per player with an icon, a total, and rows for robot parts, weapons,
 * bonuses and gadget loadouts. computeBestScores fills resultsByMember and the per-category maxima
 * in bestScores; both the column building and the winner dialog read these, so it must run before
 * either. A rebuild happens when the controller changes, and is posted on each layout update;
 * every rebuild ends by showing the results dialog, and dialogShowing keeps that to one open
 * dialog.
 */
package com.renmefen.robotroc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmefen.common.Pair;
import com.renmefen.robotroc.CardImages;
import com.renmefen.robotroc.R;
import com.renmefen.robotroc.cards.Bonus;
import com.renmefen.robotroc.cards.Expansion;
import com.renmefen.robotroc.game.Loadout;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.TurnPlanner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScoreView extends BaseBoardView {
	/**
	 * Tint for a category-best score number in a greyed-out column; bright columns use plain
	 * yellow instead.
	 */
	private static final int SELECTED_COLOR = Color.rgb(0xd4, 0xd4, 0x48);
	private static final int DIMMED_COLOR = android.graphics.Color.rgb(0xaa, 0xaa, 0xaa);
	/**
	 * Half-transparent grey used as the footer card tint in bright columns and as the icon filter
	 * in greyed-out ones.
	 */
	private static final int MASK_TINT = android.graphics.Color.argb(127, 127, 127, 127);
	/**
	 * A slightly more opaque grey (alpha 160) that tints every card in a greyed-out column, both
	 * score rows and footers.
	 */
	private static final int FOCUS_TINT = android.graphics.Color.argb(160, 127, 127, 127);
	@SuppressWarnings("unused")
    private static final String TAG = ScoreView.class.getCanonicalName();

	/**
	 * Best plan per player from the last computeBestScores run; a value may be null, which the
	 * code treats as the player having no plan.
	 */
	private final Map resultsByMember = new HashMap();
	/**
	 * Highest value any player reached in each scoring category, keyed by the literal names set in
	 * computeBestScores; each key starts at 0, so after that run these lookups never return null.
	 */
	private final Map bestScores = new HashMap();

	public ScoreView(final Context context) {
		super(context);
		// Field initializers, including gestureListener below, run before this body, so the
		// detector receives a non-null listener.
		setupGestureDetector();
	}

	@Override
	FlingGestureListener getGestureListener() {
		return gestureListener;
	}
	private final ScoreGestureListener gestureListener = new ScoreGestureListener(this);

	@Override
	void onControllerChanged() {
		rebuildScoreboard();
	}

	@Override
	void updateLayout() {
		// Posting defers the rebuild to a later turn of the UI message queue instead of replacing
		// child views inside this call.
		post(new RebuildTask(this));
	}
	/**
	 * Picks out the base-set bonus numbered 5, which is shown in the weapon row rather than as a
	 * row of its own.
	 */
	private boolean isBaseCard(final Bonus b) {
	    return (b.getExpansion() == Expansion.BASE &&
	            b.getNumber() == 5);
	}
	final void rebuildScoreboard() {
		// Old columns are removed first, so an early return leaves the view empty.
		removeAllViews();
		// Nothing is built until a controller is set and the board is laid out, because every size
		// below is derived from boardRect.
		if (gameController == null || !laidOut) return;
		// Must precede every bestScores read below; afterwards "Best Total" and the other category
		// keys are always present.
		computeBestScores();

		final LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.HORIZONTAL);
		final int best = ((Integer) bestScores.get("Best Total")).intValue();
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		final int scoreAreaHeight = getScoreAreaHeight();
		final LinearLayout.LayoutParams scoreAreaLayoutSize =
			new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    scoreAreaHeight
                    );
		final int columnMargin = getListViewSideMargin();
		// One column per player; each wrapper gets weight 1 in the horizontal panel, so the
		// columns share the width equally.
		for (final Player p : gameController.getGame().getPlayers()) {
			final View scoreLayout = inflater.inflate(
				R.layout.scores_listview_layout, panel, false);
			final Loadout result =
			    (Loadout) resultsByMember.get(p);
			// A column is greyed out when the player has no plan or scored below the top total,
			// while ties with the best stay bright; with totals of 30, 30 and 25, only the 25 is
			// greyed.
			final boolean greyedOut = result == null || result.totalValue() < best;
			final FrameLayout scoreHead =
				(FrameLayout) scoreLayout.findViewById(R.id.score_header);
			scoreHead.setLayoutParams(scoreAreaLayoutSize);
			final NumberView scoreCount =
				(NumberView) scoreLayout.findViewById(R.id.score_count);
			final TextView scorePlan =
				(TextView) scoreLayout.findViewById(R.id.score_null_plan);
			final ListView scoreList =
				(ListView) scoreLayout.findViewById(R.id.score_rows);
			final List rows = new ArrayList();
			// The player's icon is the list header, so it scrolls with the rows.
			scoreList.addHeaderView(inflateIconView(p,
			    scoreList, greyedOut));
			// Without a plan, the total is hidden, the null-plan text is shown, and any cards the
			// player holds appear as a footer.
			if (result == null) {
				scoreCount.setVisibility(View.GONE);
				scorePlan.setVisibility(View.VISIBLE);
				final List savedCards = gameController.getGame().getPlayerCards(p);
				if (!savedCards.isEmpty()) {
				    final SingleRowCardLayout savedCardLayout =
				        makeCardRow(savedCards,
				            (greyedOut ? FOCUS_TINT : MASK_TINT));
				    scoreList.addFooterView(savedCardLayout);
				}
			} else {
				int value = result.totalValue();
				scoreCount.setNumber(value);
				final int color = colorFor(value >= best, greyedOut);
				scoreCount.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

				// The first row is the robot's head, body and legs with its parts value,
				// highlighted when it reaches the best robot among all players.
				final List trio = new ArrayList();
				trio.add(result.getHead());
				trio.add(result.getBody());
				trio.add(result.getLegs());
                final boolean bestRobot =
				    (result.partsValue() >=
				     ((Integer) bestScores.get("Best Robot")).intValue());
				rows.add(new ScoreRow(this, trio, result.partsValue(),
                    colorFor(bestRobot, greyedOut)));

                // Looks through the history for the base-set card 5; if found, it leads the weapon
                // row instead of getting a bonus row.
                Bonus baseCard = null;
                for (final Pair hist : (List<Pair>) result.getHistory()) {
                    Bonus b = (Bonus) hist.first;
                    if (isBaseCard(b)) {
                        baseCard = b;
                        break;
                    }
                }
				// A weapon row appears only when there is a weapon or that base card, and it is
				// scored with weaponValue.
				if (baseCard != null || !result.getWeapons().isEmpty()) {
    				boolean bestWeapon =
    					result.weaponValue() >= ((Integer) bestScores.get("Best Weapon")).
    											   intValue();
    				final List weapons = new ArrayList();
                    if (baseCard != null) {
    				    weapons.add(baseCard);
                    }
                    weapons.addAll(result.getWeapons());
    				rows.add(new ScoreRow(this, weapons, result.weaponValue(),
    						colorFor(bestWeapon, greyedOut)));
				}
				// Each remaining history entry becomes its own one-card row, scored by the pair's
				// second value; all of these rows share one highlight, decided by actionCost
				// against the best bonuses.
				if (!result.getHistory().isEmpty()) {
					boolean bestBonuses = result.actionCost() >= ((Integer) bestScores.get("Best Bonuses")).
													   intValue();
					for (final Iterator j = result.getHistory().iterator(); j.hasNext(); ) {
					    final Pair entry = (Pair) j.next();
						final Bonus b =
						    (Bonus) entry.first;
						if (isBaseCard(b)) continue;
						rows.add(new ScoreRow(this, Collections.singleton(b),
						    ((Integer) entry.second).intValue(),
						    colorFor(bestBonuses, greyedOut)));
					}
				}
				if (!result.getGadgets().isEmpty()) {
					boolean bestAllies = result.gadgetValue() >= ((Integer) bestScores.get("Best Allies")).
													   intValue();
					for (final Iterator j = result.getGadgets().iterator(); j.hasNext(); ) {
						final Loadout gadgetLoadout =
						    (Loadout) j.next();
						// Reusing trio is harmless because each ScoreRow copied its cards into its
						// own list.
						trio.clear();
						trio.add(gadgetLoadout.getHead());
						trio.add(gadgetLoadout.getBody());
						trio.add(gadgetLoadout.getLegs());
						// Every gadget row shows a fixed 10 points rather than a value computed
						// from the gadget loadout.
						rows.add(new ScoreRow(this, trio, 10,
                            colorFor(bestAllies, greyedOut)));
					}
				}
				// Upgrades are listed as an unscored card footer, outside the adapter's rows.
				if (!result.getUpgrades().isEmpty()) {
					final SingleRowCardLayout otherCardLayout =
					    makeCardRow(result.getUpgrades(),
					        (greyedOut ? FOCUS_TINT : MASK_TINT));
					scoreList.addFooterView(otherCardLayout);
				}
			}
            // Greyed-out columns tint every score-row card; bright columns pass a transparent
            // tint.
            final int rowTint = greyedOut ? FOCUS_TINT : Color.TRANSPARENT;
			final ArrayAdapter adapter =
				new ScoreRowAdapter(this, getContext(), R.layout.scores_row_layout,
                    rows, getRowHeight(), scoreAreaHeight, rowTint);
			scoreList.setAdapter(adapter);
			// Tapping any row reopens the results dialog if it is closed.
			scoreList.setOnItemClickListener(new ResultsClickListener(this));

			final FrameLayout wrapper = new FrameLayout(getContext());
			wrapper.setPadding(columnMargin, 0, columnMargin, 0);
			wrapper.addView(scoreLayout);
			// The player's own color is faded toward grey when their column is greyed out.
			int bkgndColor = gameController.playerColor(p);
			if (greyedOut) {
				bkgndColor = fadeColor(bkgndColor);
			}
			wrapper.setBackgroundColor(bkgndColor);
			panel.addView(wrapper,
					new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}


		addView(panel,
			new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// A layout request is posted so the newly added panel is measured and placed.
		post(new LayoutRunnable(this));

		// Every rebuild ends by offering the results dialog; dialogShowing prevents a second copy
		// while one is open.
		showResultsDialog();
	}
    /**
     * Pulls a color toward grey: each channel becomes (channel + r + g + b) / 4 and alpha is kept.
     * Pure red (255, 0, 0) gives (127, 63, 63), and the result never exceeds (255 + 765) / 4 =
     * 255.
     */
    private int fadeColor(final int bkgndColor) {
        final int red = Color.red(bkgndColor);
        final int green = Color.green(bkgndColor);
        final int blue = Color.blue(bkgndColor);
        final int sum = red + blue + green;
        return Color.argb(Color.alpha(bkgndColor), (red + sum) / 4, (green + sum) / 4,
            (blue + sum) / 4);
    }
	private void setupGestureDetector() {
		gestureDetector = new GestureDetector(getContext(), getGestureListener());
	}
	/**
	 * Yellow or light grey for bright columns, the dimmer SELECTED_COLOR or DIMMED_COLOR for
	 * greyed-out ones; best picks the first of each pair.
	 */
	int colorFor(final boolean best, final boolean greyedOut) {
		return !greyedOut ? best ? Color.YELLOW : Color.LTGRAY :
			best ? SELECTED_COLOR : DIMMED_COLOR;
	}
	/**
	 * Builds the list header holding the player's icon, masked grey when the column is greyed out.
	 */
	private View inflateIconView(final Player p, final ViewGroup root, final boolean greyedOut) {
		final View layout = LayoutInflater.from(getContext()).inflate(
			R.layout.icon_header, root, false);
		final ImageView headerIcon = (ImageView) layout.findViewById(R.id.head_icon);
		headerIcon.setImageResource(CardImages.getPlayerImageId(p));
		if (greyedOut) {
			headerIcon.setColorFilter(MASK_TINT);
		}
		return layout;
	}
	/**
	 * Wraps cards in a single-row card layout sized as a list row, used for footers that sit
	 * outside the adapter.
	 */
	private SingleRowCardLayout makeCardRow(final Collection cards, final int tint) {
		final SingleRowCardLayout result =
		    new SingleRowCardLayout(getContext());
		result.setGameController(gameController);
        result.setCardTint(tint);
		result.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				getRowHeight()));
		result.setCards(cards);
		return result;
	}
	/**
	 * Side padding grows with the column width beyond 120 px at dpToPx(4) per extra 120 px, then
	 * is limited by dpToPx(20). A 360 px column where dpToPx(4) is 8 gives 240 * 8 / 120 = 16 px.
	 */
	private int getListViewSideMargin() {
		final int scoreWidth = boardRect.width()/gameController.getGame().getPlayers().size();
		int columnMargin = 0;
		if (scoreWidth > 120) {
			columnMargin = Math.min((scoreWidth - 120)*dpToPx(4)/120, dpToPx(20));
		}
		return columnMargin;
	}
	/**
	 * Fits four cards across a column after 24 dp of spacing, divides by the card aspect ratio,
	 * rounds, and caps the result at a quarter of the board height. A 400 px column at density 2
	 * with ratio 0.7 gives (400 - 48) / 4 / 0.7 + 0.5, truncated to 126.
	 */
	private int getRowHeight() {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		int scoreWidth = boardRect.width()/gameController.getGame().getPlayers().size();
		int rowHeight = (int) (((scoreWidth - scale*3.0f*8.0f)/
		    4.0f/gameController.getCardAspectRatio()) + 0.5);
		return Math.min(rowHeight, boardRect.height()/4);
	}
	/**
	 * The score header takes an eighth of the board height; ScoreRowAdapter also uses it to cap
	 * the row number height.
	 */
	private int getScoreAreaHeight() {
		return boardRect.height()/8;
	}
	/**
	 * Rebuilds both maps from scratch. Each player's plan comes from TurnPlanner over their cards,
	 * and each category keeps the maximum among players who have a plan. Because every category
	 * starts at 0, a category nobody scores in stays 0, and a negative value never becomes the
	 * best.
	 */
	private void computeBestScores() {
		resultsByMember.clear();
		bestScores.clear();
		bestScores.put("Best Robot", Integer.valueOf(0));
		bestScores.put("Best Weapon", Integer.valueOf(0));
		bestScores.put("Best Bonuses", Integer.valueOf(0));
		bestScores.put("Best Allies", Integer.valueOf(0));
		bestScores.put("Best Total", Integer.valueOf(0));
		for (final Iterator i = gameController.getGame().getPlayers().iterator();
			i.hasNext(); ) {
			final Player player = (Player) i.next();
			final Loadout plan = TurnPlanner.findBestPlan(
			    gameController.getGame().getPlayerCards(player));
			resultsByMember.put(player, plan);
			if (plan != null) {
				bestScores.put("Best Robot",
				    Integer.valueOf(Math.max(((Integer) bestScores.get("Best Robot")).intValue(),
							plan.partsValue())));
				bestScores.put("Best Weapon",
				    Integer.valueOf(Math.max(((Integer) bestScores.get("Best Weapon")).intValue(),
						plan.weaponValue())));
				bestScores.put("Best Bonuses",
				    Integer.valueOf(Math.max(((Integer) bestScores.get("Best Bonuses")).
						intValue(),
							plan.actionCost())));
				bestScores.put("Best Allies",
				    Integer.valueOf(Math.max(((Integer) bestScores.get("Best Allies")).intValue(),
							plan.gadgetValue())));
				bestScores.put("Best Total",
				    Integer.valueOf(Math.max(((Integer) bestScores.get("Best Total")).intValue(),
							plan.totalValue())));
			}
		}
	}
	/**
	 * True while the results dialog is open; it is set in showResultsDialog and cleared only by
	 * DialogFlagListener on dismissal.
	 */
	boolean dialogShowing = false;

	final void showResultsDialog() {
	    if (dialogShowing) return;
	    // The flag is set before the dialog is built, so reentrant calls return at once.
	    dialogShowing = true;

		// Winners are the players whose plan total equals Best Total; players without a plan never
		// count.
		final Set topScorers = new HashSet();
		final int winningScore =
		    ((Integer) bestScores.get("Best Total")).intValue();
		for (final Iterator i = resultsByMember.entrySet().iterator();
			i.hasNext(); ) {
		    final Map.Entry en = (Map.Entry) i.next();
			final Loadout plan = (Loadout) en.getValue();
			if (plan != null && plan.totalValue() == winningScore) {
				topScorers.add(en.getKey());
			}
		}

		final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		// topScorers is empty when no player has a plan, or when every total is below the starting
		// 0 of Best Total; in that case a plain everyone-loses message is shown.
		if (!topScorers.isEmpty()) {
			final FrameLayout scoreDialogLayout = new FrameLayout(getContext());
			scoreDialogLayout.setBackgroundColor(getResources().getColor(R.color.felt_green));
			View iconLayout = View.inflate(getContext(),
				R.layout.winner_layout, scoreDialogLayout);
			final TextView winnerText =
				(TextView) iconLayout.findViewById(R.id.winner_label);
			// The label tells apart a single winner, a tie among all players, and a tie among only
			// some of them.
			if (topScorers.size() == 1) {
				winnerText.setText(getResources().getString(R.string.result_single_winner));
			} else if (topScorers.size() == gameController.getGame().getPlayers().size()) {
				winnerText.setText(getResources().getString(R.string.result_everyone_wins));
			} else {
				winnerText.setText(getResources().getString(R.string.result_multiple_winners));
			}
			final LinearLayout iconLayoutList =
				(LinearLayout) iconLayout.findViewById(R.id.winner_icon_layout);
			for (final Iterator i = topScorers.iterator(); i.hasNext(); ) {
				final int iconImage = CardImages.getPlayerImageId((Player) i.next());
				final ImageView headerIcon = new ImageView(getContext());
				headerIcon.setImageResource(iconImage);
				headerIcon.setAdjustViewBounds(true);
				headerIcon.setLayoutParams(
						new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, 1.0f));
				iconLayoutList.addView(headerIcon);
			}
			alert.setView(scoreDialogLayout);
		} else {
			alert.setMessage(getResources().getString(R.string.result_everyone_loses));
		}
		alert.setPositiveButton(getResources().getString(R.string.main_menu),
				new ConfirmClickListener(this));
		alert.setNegativeButton(getResources().getString(R.string.review_scores),
				new DismissClickListener(this));
		final AlertDialog dialog = alert.create();
        // The dismiss listener resets dialogShowing however the dialog closes, including through
        // either button, since both call dismiss.
        dialog.setOnDismissListener(new DialogFlagListener(this));
		dialog.show();
	}
}

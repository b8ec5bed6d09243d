/*
 * Draws the card game board as one horizontal slot per player, stacked down the view. Each slot's
 * left part holds a robot image, a steal-count number and a fanned hand, and the rest holds that
 * player's stash cards in a grid. rebuildBoard tears down every child view and recreates them from
 * the game held by gameController, sizing slots and cards first. onGameEvent then updates in
 * place: it animates hand cards after a stash, and after player or phase changes it refreshes card
 * faces, pickable cards, counts, the highlight and the instruction. cardViews is shared by layout,
 * hit testing, tinting and animation.
 */
package com.renmefen.robotroc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renmefen.common.Dimensions;
import com.renmefen.common.Event;
import com.renmefen.common.GameException;
import com.renmefen.robotroc.CardImages;
import com.renmefen.robotroc.HintVisibility;
import com.renmefen.robotroc.R;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.game.Phase;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.PhaseNotice;
import com.renmefen.robotroc.game.PlayerNotice;
import com.renmefen.robotroc.game.StashNotice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameBoardView extends BaseBoardView {
	final static String TAG = GameBoardView.class.getCanonicalName();
	/**
	 * Maps each Player to the NumberView showing its steal count; filled by addRobotViews and
	 * refreshed by updateNumbers.
	 */
	private final Map numberViews = new HashMap();
	/**
	 * Maps every hand and stash Card to its ImageView; setCardTint, findCardAt and the animations
	 * all look views up here, so a card without an entry cannot be tinted or hit.
	 */
	private final Map cardViews = new HashMap();
	private final List addedViews = new ArrayList();
	/**
	 * These three sizes are overwritten by computeSizes on every rebuild before any rect helper
	 * uses them.
	 */
	private final Dimensions cardSize = new Dimensions(60, 100);
	private final Dimensions gridSize = new Dimensions(1, 15);
	private final Dimensions slotSize = new Dimensions(100, 60);
	private final int animationDuration = 500;
	/**
	 * Running card animations; because it is an EmptyNotifyingList, the board requests a relayout
	 * whenever remove or clear leaves it empty.
	 */
	private final List animations = new EmptyNotifyingList(this);
	/**
	 * Share of each slot's width given to the robot and hand; the remaining 80% holds the stash
	 * grid.
	 */
	private float handFraction = 0.2f;
	/**
	 * Width of the widest robot image, so hand cards and the instruction start to its right; reset
	 * to 0 on rebuild and grown in addRobotViews.
	 */
	private int handOffset = 0;
	private View dimView;
	private View instructionView;
	private ProgressBar progressBar;
	Set selectedCards = new HashSet();
	/**
	 * Recomputed by updatePickable; findCardAt only tests cards in this set.
	 */
	private Set pickableCards = new HashSet();
	private final GameBoardGestureListener gestureListener = new GameBoardGestureListener(this);

	public GameBoardView(Context context) {
		super(context);
		initGestureDetector();
	}

	/**
	 * Places the index-th stash card in a grid centred in the slot's right part, filling rows left
	 * to right. Example: slot width 1000 gives cardOffset 200 and availWidth 800; a 3-column grid
	 * of 100-wide cards uses 300, so left = 200 + 250 = 450, and index 4 lands at column 1, row 1,
	 * i.e. left 550, one card height down.
	 */
	private Rect getStackCardRect(Player player, int index) {
		Rect r = getRobotRect(player);
		int cardOffset = (int) (r.left + r.width() * handFraction);
		int availWidth = (int) (r.width() * (1 - handFraction));
		int usedWidth = gridSize.width * cardSize.width;

		int left = cardOffset + (availWidth - usedWidth) / 2;
		int top = r.top;
		int usedHeight = gridSize.height * cardSize.height;
		top += (r.height() - usedHeight) / 2;

		int col = index % gridSize.width;
		int row = index / gridSize.width;
		col *= cardSize.width;
		row *= cardSize.height;
		left += col;
		top += row;
		return new Rect(left, top, left + cardSize.width, top + cardSize.height);
	}

	/**
	 * Fans hand cards right of the robot image, stepping a full card width unless that would
	 * overrun the slot's left part. Example: left width 200, handOffset 50, card width 60, four
	 * cards gives max 90 and step min(60, 30) = 30, so card 2 sits at r.left + 110.
	 */
	private Rect getHandCardRect(Player player, Card card) {
		Rect r = getRobotLeftRect(player);
		int left = (r.left + handOffset);
		int count = gameController.getGame().getPlayerCards(player).size();
		int index = gameController.getGame().getPlayerCards(player).indexOf(card);
		if (index == -1)
			throw new IllegalArgumentException(card + " not in hand of " + player);
		if (count > 1) {
			int max = r.width() - cardSize.width - handOffset;
			left += Math.min(cardSize.width, max / (count - 1)) * index;
		}
		return new Rect(left, r.top, left + cardSize.width, r.top + cardSize.height);
	}

	/**
	 * Returns the first player whose hand area holds the point and who is a current target, or
	 * null.
	 */
	final Player findRobotAt(int x, int y) {
		for (Player player : gameController.getGame().getPlayers()) {
			Rect r = getHandRect(player);
			// The hand rect's width grows with the number of cards held, so an empty hand is never
			// hit.
			if (r.contains(x, y) && isCurrentTarget(player))
				return player;
		}

		return null;
	}

	/**
	 * Tests only pickable cards, in HashSet order, so overlapping cards resolve to whichever comes
	 * first; a pickable card with no view ends the search with null.
	 */
	Card findCardAt(int x, int y) {
		Rect tmpRect = new Rect();
		for (Iterator i = pickableCards.iterator(); i.hasNext();) {
			Card card = (Card) i.next();
			ImageView imageView = (ImageView) cardViews.get(card);
			if (imageView == null)
				return null;

			imageView.getHitRect(tmpRect);
			if (tmpRect.contains(x, y))
				return card;
		}

		return null;
	}

	/**
	 * The card must already have a view in cardViews.
	 */
	private void setCardTint(Card card, int color) {
		ImageView iv = (ImageView) cardViews.get(card);
		iv.setColorFilter(color);
	}

	/**
	 * Fully transparent tint restores the plain image; the selected tint is half-opaque yellow.
	 */
	private final static int clearColor = Color.argb(0, 255, 255, 255);
	private final static int selectedColor = Color.argb(127, 255, 255, 0);

	/**
	 * Registering the view lets later tints, hit tests and animations find it; adding the same
	 * card again replaces the map entry.
	 */
	private void addCardView(Card card, Rect rect) {
		ImageView imageView = createBitmapImageView(CardImages.getCardImageId(card), rect, true);
		addView(imageView);
		cardViews.put(card, imageView);
	}

	void deselectCard(Card card) {
		selectedCards.remove(card);
		setCardTint(card, clearColor);
	}

	/**
	 * Fills the whole slot with the player's colour; added before the dim overlay and robot views
	 * so it draws beneath them.
	 */
	private void addRobotBackground(Player robot) {
		View backgroundView = new View(getContext());
		Rect r = getRobotRect(robot);
		backgroundView.setLayoutParams(createLayoutParams(r));
		backgroundView.setBackgroundColor(gameController.playerColor(robot));
		addView(backgroundView);
	}

	void selectCard(Card card) {
		selectedCards.add(card);
		setCardTint(card, selectedColor);
	}

	/**
	 * Stacks the robot image in the top of the left rect, at most 75% of its height and half its
	 * width with its aspect kept, then a weapon marker below it and the steal count to the
	 * marker's right. Example: a 200x100 rect and a 120x150 image give height 75 and width
	 * min(100, 60) = 60, so handOffset becomes at least 60.
	 */
	private void addRobotViews(final Player robot) {
		int resourceId = CardImages.getPlayerImageId(robot);
		final Dimensions imageSize = CardImages.readImageSize(getResources(), resourceId);
		Rect r = getRobotLeftRect(robot);
		Rect robotRect = new Rect(r);
		int height = Math.min(imageSize.height, (int) (r.height() * 0.75));
		robotRect.bottom = robotRect.top + height;		
		int width = Math.min(r.width() / 2, robotRect.height() * imageSize.width / imageSize.height);
		robotRect.right = robotRect.left + width;
		handOffset = Math.max(width, handOffset);
		addView(createImageView(resourceId, robotRect));

		Rect cardRect = new Rect(r);
		cardRect.top = robotRect.bottom;
		Dimensions markerSize = CardImages.readImageSize(getResources(), R.drawable.weapon_outline);
		cardRect.bottom = cardRect.top + Math.min(markerSize.height, (int) (r.height() * 0.25));
		cardRect.right = cardRect.left + cardRect.height() * markerSize.width / markerSize.height;
		addView(createImageView(R.drawable.weapon_outline, cardRect));

		Rect countRect = new Rect();
		countRect.top = cardRect.top;
		countRect.bottom = cardRect.bottom;
		countRect.left = cardRect.right;
		Dimensions digitSize = CardImages.readImageSize(getResources(), CardImages.getCardBackId());
		// The count never extends past the robot image's right edge.
		countRect.right = Math.min(robotRect.right, countRect.left
				+ countRect.height() * digitSize.width / digitSize.height);
		int number = gameController.getGame().getStealCount(robot);
		NumberView view = createNumberView(countRect, number);
		addView(view);
		numberViews.put(robot, view);
	}

	/**
	 * Slot n spans y from n*slotHeight to (n+1)*slotHeight at x 0; only indexes 0 to 3 are laid
	 * out and any other index throws GameException.
	 */
	private Rect getRobotRect(Player player) {
		int slotHeight;
		int slotWidth;
		slotHeight = slotSize.height;
		slotWidth = slotSize.width;
		int index = gameController.getGame().indexOf(player);
		switch (index) {
		case 0:
			return new Rect(0, 0, slotWidth, slotHeight);
		case 1:
			return new Rect(0, slotHeight, slotWidth, slotHeight * 2);
		case 2:
			return new Rect(0, slotHeight * 2, slotWidth, slotHeight * 3);
		case 3:
			return new Rect(0, slotHeight * 3, slotWidth, slotHeight * 4);
		}
		throw new GameException("Player " + index);
	}

	/**
	 * Builds a fresh rect on each call, so callers may change the result freely.
	 */
	private Rect getRobotLeftRect(Player player) {
		Rect r = getRobotRect(player);
		r.right = (int) (r.left + r.width() * handFraction);

		return r;
	}

	/**
	 * The third argument is used as the right coordinate: the slot's left plus one card width per
	 * hand card, capped at the slot's right edge, one card high.
	 */
	private Rect getHandRect(Player player) {
		Rect r = getRobotRect(player);
		int left = r.left;
		int top = r.top;
		int width = gameController.getGame().getPlayerCards(player).size() * cardSize.width;
		width = Math.min(r.right, r.left + width);
		return new Rect(left, top, width, top + cardSize.height);
	}

	/**
	 * Returns empty text before stashing or stealing and for computer players; updateInstruction
	 * hides the view when the text is empty.
	 */
	private CharSequence getCurrentInstruction() {
		if (!isLayoutReady())
			return "";
		Player player = gameController.getGame().getCurrentPlayer();
		if (!player.isHuman())
			return "";
		Phase phase = gameController.getGame().getPhase();
		CharSequence text;
		if (phase == Phase.STASHING)
			text = getContext().getText(R.string.hint_keep4);
		else if (phase == Phase.STEALING)
			text = getContext().getText(R.string.hint_steal);
		else
			text = "";
		return text;
	}

	private void initGestureDetector() {
		gestureDetector = new GestureDetector(getContext(), getGestureListener());
	}

	/**
	 * Every view, map and size is derived again, so this is also the way to recover after the
	 * player count or board size changes.
	 */
	final void rebuildBoard() {
		cardViews.clear();
		addedViews.clear();
		numberViews.clear();
		handOffset = 0;
		// Animations are cancelled before the list is cleared; the clear also triggers a relayout
		// request through EmptyNotifyingList.
		for (Iterator i = animations.iterator(); i.hasNext();) {
			Animation a = (Animation) i.next();
			a.cancel();
		}
		animations.clear();
		removeAllViews();
		clearBitmapCache();
		// Without a controller, or before the first layout, the board is left empty.
		if (gameController == null || !laidOut)
			return;
		dimView = new View(getContext());
		dimView.setBackgroundColor(Color.WHITE);
		dimView.setAnimation(createBlinkAnimation(0.2f, 0.6f));
		// Must run before any rect helper, since they all read slotSize, gridSize and cardSize.
		computeSizes();
		for (Player player : gameController.getGame().getPlayers()) {
			addRobotBackground(player);
		}

		// Added after the backgrounds and before robots and cards, so the blinking white overlay
		// sits between them in the current player's slot.
		addView(dimView);
		layoutDimView();
		for (Player player : gameController.getGame().getPlayers()) {
			addRobotViews(player);
		}
		// Hands are placed once every robot image has set handOffset.
		for (Player player : gameController.getGame().getPlayers()) {
			for (Card card : gameController.getGame().getPlayerCards(player)) {
				Rect cardRect = getHandCardRect(player, card);
				addCardView(card, cardRect);
			}
		}
		// Counts stash cards per owner so each card takes that owner's next grid cell; grid
		// positions follow the stash map's iteration order.
		Map counts = new HashMap();
		for (Iterator i = gameController.getGame().getStashOwners().entrySet().iterator(); i.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
			Player player = (Player) entry.getValue();
			Integer iCount = (Integer) counts.get(player);
			int count = iCount == null ? 0 : iCount;
			counts.put(player, count + 1);
			Rect rect = getStackCardRect(player, count);
			addCardView((Card) entry.getKey(), rect);
		}

		Rect r = getInstructionRect();
		instructionView = createTextCard(getRobotLeftRect(gameController.getGame().getCurrentPlayer()),
				getCurrentInstruction());
		progressBar = new ProgressBar(getContext());
		Player player = gameController.getGame().getCurrentPlayer();
		// The instruction shows for humans, the progress bar for computer players.
		instructionView.setVisibility(player.isHuman() ? View.VISIBLE : View.INVISIBLE);
		progressBar.setVisibility(!player.isHuman() ? View.VISIBLE : View.INVISIBLE);
		// Called after instructionView exists because it looks up hint views inside it.
		updateButtons();
		progressBar.setLayoutParams(createLayoutParams(r));
		addView(instructionView);
		addView(progressBar);
		// Card faces and pickable cards are set last, once every card has its view.
		updateCardImages();
		updatePickable();
	}

	/**
	 * Gives each player a full-width slot with an equal share of the height and picks a grid that
	 * fits the largest stash any player owns into the right part. Example: a 1000x800 board with
	 * four players gives 1000x200 slots and an 800x200 area for the grid.
	 */
	private void computeSizes() {
		Map counts = new HashMap();
		for (Iterator i = gameController.getGame().getStashOwners().entrySet().iterator(); i.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
			Player player = (Player) entry.getValue();
			Integer count = (Integer) counts.get(player);
			counts.put(player, (count == null ? 0 : count) + 1);
		}

		int maxCount = 0;
		// The loop body is empty; the update clause folds each count into maxCount.
		for (Iterator i = counts.values().iterator(); i.hasNext(); maxCount = Math.max((Integer) i.next(), maxCount))
			;
		int width = boardRect.width();
		int height = boardRect.height();
		slotSize.set(width, height / gameController.getGame().getPlayers().size());
		Dimensions usedSize = new Dimensions((int) (slotSize.width * (1 - handFraction)), slotSize.height);
		Dimensions bestGrid = CardImages.findBestGrid(usedSize, maxCount, gameController.getCardAspectRatio());
		gridSize.set(bestGrid);
		Dimensions bestRatio = CardImages.scaleRatio(usedSize, gridSize, gameController.getCardAspectRatio());
		cardSize.set(bestRatio);
	}

	/**
	 * Untints before clearing, since the tint is looked up by the selected cards.
	 */
	final void clearSelection() {
		for (Iterator i = selectedCards.iterator(); i.hasNext();) {
			Card card = (Card) i.next();
			setCardTint(card, clearColor);
		}

		selectedCards.clear();
	}

	/**
	 * Moves the blinking overlay onto the current player's slot.
	 */
	private void layoutDimView() {
		Player player = gameController.getGame().getCurrentPlayer();
		Rect r = getRobotRect(player);
		dimView.setLayoutParams(createLayoutParams(r));
	}

	/**
	 * Hand cards show their face only with OPEN hints, or while stealing with LAST_DRAW for the
	 * last card of a hand of five or more (j > 3); otherwise null is passed in place of the card.
	 */
	private void updateCardImages() {
		HintVisibility visibility = gameController.getHintState();
		for (Iterator i = gameController.getGame().getPlayers().iterator(); i.hasNext();) {
			Player player = (Player) i.next();
			List hand = gameController.getGame().getPlayerCards(player);
			for (int j = 0; j < hand.size(); j++) {
				Card card = (Card) hand.get(j);
				ImageView cImage = (ImageView) cardViews.get(card);
				boolean visible = (visibility == HintVisibility.OPEN)
						|| (gameController.getGame().getPhase() == Phase.STEALING && visibility == HintVisibility.LAST_DRAW
								&& j == hand.size() - 1 && j > 3);
				cImage.setImageDrawable(loadCombinedDrawable(CardImages.getCardImageId(visible ? card : null), cardSize,
						true));
			}

		}

		Map map = gameController.getGame().getStashOwners();
		Player current = gameController.getGame().getCurrentPlayer();
		for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
			// Stash cards show their face during stealing, with OPEN hints, or when the current
			// player has no strategy and owns the stash.
			boolean visible = (gameController.getGame().getPhase() == Phase.STEALING)
					|| ((gameController.getHintState() == HintVisibility.OPEN) || (current.equals(entry.getValue()) && current
							.getStrategy() == null));
			Card card = (Card) entry.getKey();
			ImageView cImage = (ImageView) cardViews.get(card);
			cImage.setImageDrawable(loadCombinedDrawable(CardImages.getCardImageId(visible ? card : null), cardSize, true));
		}
	}

	/**
	 * While stashing only the current player's own stash cards can be picked; while stealing every
	 * stash card can; in any other phase none can.
	 */
	private void updatePickable() {
		pickableCards.clear();
		if (gameController.getGame().getPhase() == Phase.STASHING) {
			Player player = gameController.getGame().getCurrentPlayer();
			for (Iterator i = gameController.getGame().getStashOwners().entrySet().iterator(); i.hasNext();) {
				java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
				Player owner = (Player) entry.getValue();
				Card card = (Card) entry.getKey();
				if (player.equals(owner))
					pickableCards.add(card);
			}

		} else if (gameController.getGame().getPhase() == Phase.STEALING)
			pickableCards.addAll(gameController.getGame().getStashOwners().keySet());
	}

	/**
	 * Counts of zero are greyed with a multiply filter; positive counts clear the filter.
	 */
	private void updateNumbers() {
		for (Iterator i = numberViews.entrySet().iterator(); i.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
			NumberView view = (NumberView) entry.getValue();
			int score = gameController.getGame().getStealCount((Player) entry.getKey());
			view.setNumber(score);
			if (score > 0)
				view.setColorFilter(Color.TRANSPARENT);
			else
				view.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}

	}

	/**
	 * Humans get the text card over their left rect, brought to the front; computer players get
	 * the progress bar at the instruction rect instead.
	 */
	private void updateInstruction() {
		Rect r = getInstructionRect();
		if (gameController.getGame().getCurrentPlayer().isHuman()) {
			Rect iRect = getRobotLeftRect(gameController.getGame().getCurrentPlayer());
			CharSequence text = getCurrentInstruction();
			updateTextView(instructionView, iRect, text);
			bringChildToFront(instructionView);
			progressBar.setVisibility(View.INVISIBLE);
			instructionView.setVisibility(text.length() <= 0 ? View.INVISIBLE : View.VISIBLE);
		} else {
			progressBar.setLayoutParams(createLayoutParams(r));
			progressBar.setVisibility(View.VISIBLE);
			instructionView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows either the two hint views or the hint-off view inside the instruction card, never
	 * both.
	 */
	private void updateButtons() {
		View hintView = instructionView.findViewById(R.id.hint);
		View shouldHint = instructionView.findViewById(R.id.should_hint);
		View hintOff = instructionView.findViewById(R.id.hint_off);
		if (gameController.isHintEnabled()) {
			hintView.setVisibility(View.VISIBLE);
			shouldHint.setVisibility(View.VISIBLE);
			hintOff.setVisibility(View.INVISIBLE);
		} else {
			hintView.setVisibility(View.INVISIBLE);
			shouldHint.setVisibility(View.INVISIBLE);
			hintOff.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Below one card height and right of the robot image, in the current player's left rect.
	 */
	private Rect getInstructionRect() {
		Rect r = getRobotLeftRect(gameController.getGame().getCurrentPlayer());
		r.top += cardSize.height;
		r.left += handOffset;
		return r;
	}

	/**
	 * Shows the selected cards in a dialog; the positive button is handed to StashClickListener,
	 * and the negative one only closes it so the player can pick again.
	 */
	final void confirmStash() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
		HandView handView = new HandView(getContext());
		handView.setHand(selectedCards);
		handView.setGameController(gameController);
		builder.setView(handView);
		builder.setPositiveButton(getResources().getString(R.string.keep_these), new StashClickListener(this));
		builder.setNegativeButton(getResources().getString(R.string.repick), null);
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogDismissListener(this));
		dialog.show();
	}

	/**
	 * View.post defers the work to a later pass of the UI thread's message queue instead of
	 * running it inside the current call.
	 */
	@Override
	void updateLayout() {
		post(new BoardUpdateRunnable(this));
	}

	@Override
	public void onGameEvent(Event event) {
		// After a stash, the stashed cards are raised and the cards left in the hand slide to
		// their new fanned positions, which shift because the hand size changed.
		if (event instanceof StashNotice) {
			StashNotice notice = (StashNotice) event;
			Player player = notice.getPlayer();
			// The loop body is empty; the update clause brings each stashed card's view to the
			// front.
			for (Iterator i = notice.getStashed().iterator(); i.hasNext(); bringChildToFront((ImageView) cardViews.get(i
					.next())))
				;
			for (Iterator i = gameController.getGame().getPlayerCards(player).iterator(); i.hasNext();) {
				Card card = (Card) i.next();
				ImageView cv = (ImageView) cardViews.get(card);
				Rect rect = getHandCardRect(player, card);
				animateViewTo(cv, rect, 0, animationDuration, animations);
			}

		} else if (event instanceof PlayerNotice || event instanceof PhaseNotice) {
			updateCardImages();
			updatePickable();
			updateNumbers();
			layoutDimView();
			updateInstruction();
		} else {
			Log.d(TAG, "Unhandled event " + event.getClass().getCanonicalName());
		}
	}

	@Override
	void onControllerChanged() {
		rebuildBoard();
	}

	/**
	 * The board counts as ready only during the stashing and stealing phases.
	 */
	@Override
	public boolean isLayoutReady() {
		Phase phase = gameController.getGame().getPhase();
		return phase == Phase.STASHING || phase == Phase.STEALING;
	}

	/**
	 * Only the hint buttons depend on this state.
	 */
	@Override
	public void onStateChanged() {
		updateButtons();
	}

	@Override
	FlingGestureListener getGestureListener() {
		return gestureListener;
	}
}

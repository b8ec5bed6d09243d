/*
 * Ties a Game to the board views shown in a RelativeLayout and drives robot turns. As the game's
 * listener it forwards each event to the views in activeViews, and on a PlayerNotice it schedules
 * a robot move; AiThreadStarter and AiMoveRunnable compute it on a new thread, and it comes back
 * through setAiMove, which applies it with game.perform unless play is paused. updatePhaseView
 * swaps in the view for the current phase, fading old children out and removing them once the fade
 * ends. The aiMoveScheduled, aiMove and paused fields together decide when a move may be applied.
 */
package com.renmefen.robotroc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.renmefen.common.Dimensions;
import com.renmefen.common.Event;
import com.renmefen.common.GameException;
import com.renmefen.common.Listener;
import com.renmefen.robotroc.ai.AIPlayer;
import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.Phase;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.PlayerNotice;
import com.renmefen.robotroc.game.actions.Action;
import com.renmefen.robotroc.view.BaseBoardView;
import com.renmefen.robotroc.view.GameBoardView;
import com.renmefen.robotroc.view.StashBoardView;
import com.renmefen.robotroc.view.ScoreView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GameController implements Listener {
	public static final int NEUTRAL_COLOR = Color
			.argb(255, 127, 127, 127);
	public static final int BLUE_COLOR = Color.argb(255, 0x19, 0x93,
			0xd2);
	public static final int BLUE_HIGHLIGHT = Color.argb(0x3f, 0x19,
			0x93, 0xd2);
	public static final int RED_COLOR = Color.argb(255, 0xaf, 0x29,
			0x24);
	public static final int RED_HIGHLIGHT = Color.argb(0x3f, 0xaf,
			0x29, 0x24);
	public static final int PURPLE_COLOR = Color.argb(255,
			0x7c, 0x5f, 0x9d);
	public static final int PURPLE_HIGHLIGHT = Color.argb(0x3f,
			0x7c, 0x5f, 0x9d);
	public static final int ORANGE_COLOR = Color.argb(255, 241,
			129, 46);
	public static final int ORANGE_HIGHLIGHT = Color.argb(0x3f,
			241, 129, 46);
	public static final int YELLOW_COLOR = Color.argb(255,
			127, 127, 0);
	public static final int DARK_YELLOW_COLOR = Color.argb(
			255, 63, 63, 0);
	/**
	 * One shared easing curve for every fade made by fadeAnimation.
	 */
	private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
	public static final String SHOW_HINT_PREF_KEY = GameController.class
			.getCanonicalName() + ".showInstructionHint";
	private static final String TAG = GameController.class
			.getCanonicalName();
	/**
	 * True when the current player had no strategy at the last scheduling attempt, i.e. a human's
	 * turn; shouldShowHint reads it.
	 */
	private boolean agentMissing = false;
	/**
	 * Set when a robot run is posted; blocks further scheduling until applyAiMove or a paused
	 * setAiMove clears it.
	 */
	private boolean aiMoveScheduled = false;
	/**
	 * Move returned by the robot and waiting to be performed; hasAiMove reports whether one is
	 * set.
	 */
	private Action aiMove = null;
	/**
	 * Set by onPause and cleared by onResume; while set, no robot move is scheduled and
	 * shouldShowHint is false.
	 */
	private boolean hintsSuppressed = false;
	Game game;
	GameActivity activity;
	/**
	 * Views that receive game events; onGameEvent casts each element to Listener, so only views
	 * implementing it may be added.
	 */
	Set activeViews = new HashSet();
	/**
	 * Fixed 685x1036, so getCardAspectRatio returns about 0.661.
	 */
	private Dimensions screenSize = new Dimensions(685, 1036);
	/**
	 * At most one board view is current; showView throws if this is still set, so clearViews must
	 * run before a new view is shown.
	 */
	private BaseBoardView currentView = null;
	private boolean paused = false;
	private HintVisibility hintState = HintVisibility.LAST_DRAW;
	boolean refreshPending = false;
	/**
	 * Package-visible so RemoveViewRunnable can remove faded children from it.
	 */
	RelativeLayout container;
	private RelativeLayout overlayLayout;

	public GameController(GameActivity activity,
			Game game, RelativeLayout layout) {
		this.activity = activity;
		this.game = game;
		this.overlayLayout = layout;
		this.container = (RelativeLayout) layout
				.findViewById(R.id.game_layout);
		// Registering first lets the new view and the robot schedule react to every later event;
		// showScoreView false makes every phase build a view, and the first robot move waits 4000
		// + 1000 = 5000 ms.
		game.addListener(this);
		updatePhaseView(false, 4000);
	}

	/**
	 * Builds a one-second eased alpha fade; 0 to 1 fades in, 1 to 0 fades out.
	 */
	static AlphaAnimation fadeAnimation(float from,
			float to) {
		final AlphaAnimation animation = new AlphaAnimation(from, to);

		animation.setInterpolator(interpolator);
		animation.setDuration(1000);
		return animation;
	}

	/**
	 * At most one AI run is pending; aiMoveScheduled is cleared only in applyAiMove. A player
	 * without a strategy sets agentMissing instead, and nothing is scheduled once the game is
	 * COMPLETED.
	 */
	private void scheduleAiMove(int delay) {
		if (!aiMoveScheduled && !hintsSuppressed) {
			final AIPlayer strategy = game
					.getCurrentPlayer().getStrategy();

			agentMissing = strategy == null;
			if (game.getPhase() != Phase.COMPLETED && strategy != null) {
				aiMoveScheduled = true;
				// new Handler() binds to the calling thread's looper, so the starter runs there
				// after the delay and then launches the worker thread.
				new Handler().postDelayed(
						new AiThreadStarter(this, strategy), delay);
			}
		}
	}

	private void showView(
			BaseBoardView view,
			RelativeLayout.LayoutParams params) {
		if (currentView != null) {
			throw new IllegalStateException();
		} else {
			currentView = view;
			view.setGameController(this);
			activeViews.add(view);
			container.addView(view, params);
			container.invalidate();
		}

		// The fade-in is attached only after the view has joined the container and activeViews.
		view.setAnimation(fadeAnimation(0.0F, 1.0F));
	}

	private void updatePhaseView(boolean showScoreView,
			int duration) {
		boolean created = false;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// COLLECTION and STEALING fall through into INITIAL_PLACEMENT and STASHING when
		// showScoreView is false; when it is true they break without a new view and no robot move
		// is scheduled. For example, onPhaseComplete entering COLLECTION keeps the current view,
		// while entering STASHING builds a GameBoardView.
		switch (game.getPhase()) {
		case COLLECTION:
			if (showScoreView) {
				break;
			}
		case INITIAL_PLACEMENT:
			clearViews();
			showView(new StashBoardView(activity), params);
			created = true;
			break;
		case STEALING:
			if (showScoreView) {
				break;
			}
		case STASHING:
			clearViews();
			showView(new GameBoardView(activity),
					params);
			created = true;
			break;
		case COMPLETED:
			clearViews();
			showView(new ScoreView(activity), params);
			created = true;
			break;
		default:
			throw new GameException(
					"Unrecognized game phase "
							+ game.getPhase());
		}

		if (created) {
			// The first robot move waits one second past the given duration: 5000 ms after
			// construction, 4000 ms after a completed phase.
			scheduleAiMove(duration + 1000);
		}
	}

	private void clearViews() {
		// Each child fades out for one second and is removed only when its fade ends, so old views
		// may still sit in the container while the next one is added.
		for (int i = 0; i < container.getChildCount(); ++i) {
			View current = container.getChildAt(i);
			AlphaAnimation animation = fadeAnimation(
					1.0F, 0.0F);

			current.startAnimation(animation);
			animation
					.setAnimationListener(new RemoveViewAnimationListener(
							this, current));
		}

		// Reset at once rather than after the fades, so old views get no more events and showView
		// accepts the next view.
		currentView = null;
		activeViews.clear();
	}

	public int playerColor(Player whom) {
		int c;

		// No player maps to the neutral grey; a player colour outside the four handled ones throws
		// GameException.
		if (whom == null) {
			c = NEUTRAL_COLOR;
		} else {
			switch (whom.getColor()) {
			case BLUE:
				c = BLUE_COLOR;
				break;
			case ORANGE:
				c = ORANGE_COLOR;
				break;
			case PURPLE:
				c = PURPLE_COLOR;
				break;
			case RED:
				c = RED_COLOR;
				break;
			default:
				throw new GameException("Player "
						+ whom.getName());
			}
		}

		return c;
	}

	public Game getGame() {
		return game;
	}

	@Override
	public void onGameEvent(Event event) {
		// Every active view sees the event before any robot move is scheduled; scheduleAiMove
		// ignores the call while a run is already pending.
		Iterator iterator = activeViews.iterator();

		while (iterator.hasNext()) {
			Listener next = (Listener) iterator.next();

			next.onGameEvent(event);
		}
		if (event instanceof PlayerNotice) {
			scheduleAiMove(1000);
		}
	}

	/**
	 * Pauses play: no robot move is scheduled or applied and board taps are ignored.
	 */
	public void onPause() {
		paused = true;
		hintsSuppressed = true;
	}

	/**
	 * Takes up play again, scheduling the current robot player's move as a new turn does.
	 */
	public void onResume() {
		paused = false;
		hintsSuppressed = false;
		scheduleAiMove(1000);
	}

	public void setHintEnabled(boolean hintsEnabled) {
		SharedPreferences preferences = activity
				.getSharedPreferences((String) null, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(SHOW_HINT_PREF_KEY,
				hintsEnabled);
		// apply writes to disk in the background but updates the in-memory preferences at once, so
		// isHintEnabled sees the new value straight away; the current view is then redrawn.
		editor.apply();
		if (currentView != null) {
			currentView.onStateChanged();
		}
	}

	public HintVisibility getHintState() {
		final HintVisibility result;

		// With robots only, hints are fully OPEN whatever hintState holds.
		if (!hasHumanPlayer()) {
			result = HintVisibility.OPEN;
		} else {
			result = hintState;
		}

		return result;
	}

	/**
	 *
	 * Whether hints should be displayed.
	 */
	public boolean isHintEnabled() {
		// Reads the same preferences file setHintEnabled writes; hints are on when the key has
		// never been saved.
		return activity.getSharedPreferences((String) null, Context.MODE_PRIVATE)
				.getBoolean(SHOW_HINT_PREF_KEY, true);
	}

	public boolean areInstructionsEnabled() {
		return isHintEnabled();
	}

	public boolean hasHumanPlayer() {
		boolean result = false;

		// A player without a strategy counts as human; the loop stops at the first one found.
		for (Iterator iter = game.getPlayers()
				.iterator(); iter.hasNext();) {
			Player current = (Player) iter.next();

			if (current.getStrategy() == null) {
				result = true;
				break;
			}
		}

		return result;
	}

	public boolean shouldShowHint() {
		// A hint shows on a human's turn or while a robot move waits to be applied, never while
		// paused.
		return !hintsSuppressed
				&& (agentMissing || hasAiMove());
	}

	public void onRestart() {
		clearViews();
		activity.returnToMenu();
	}

	public void onPhaseComplete() {
		// Every robot strategy is reset before the next phase's view is built and its first move
		// is scheduled.
		for (Iterator iterator = game.getPlayers()
				.iterator(); iterator.hasNext();) {
			Player player = (Player) iterator.next();
			AIPlayer strategy = player
					.getStrategy();

			if (strategy != null) {
				strategy.reset();
			}
		}
		updatePhaseView(true, 3000);
	}

	public float getCardAspectRatio() {
		// Casting width to float before dividing avoids integer division, which would give 0 for
		// 685 / 1036.
		return (float) screenSize.width / screenSize.height;
	}

	public boolean hasAiMove() {
		return aiMove != null;
	}

	/**
	 * Valid only while a run is scheduled and a move is set; otherwise it throws. aiMoveScheduled is
	 * cleared before perform, so events raised by the move can schedule the next AI turn.
	 */
	public void applyAiMove() {
		if (aiMoveScheduled && aiMove != null) {
			aiMoveScheduled = false;
			if (currentView != null) {
				currentView.setDebugInfo(null);
			}
			game.perform(aiMove);
			// aiMove is cleared only after perform returns, so hasAiMove and shouldShowHint stay
			// true while the move's own events are handled.
			aiMove = null;
		} else {
			throw new IllegalStateException();
		}
	}

	public void setAiMove(Action move,
			Map weights) {
		aiMove = move;
		// A move that arrives while paused is dropped; onResume schedules the turn again.
		if (paused) {
			aiMove = null;
			aiMoveScheduled = false;
		} else {
			// When not paused the move is applied at once, which needs aiMoveScheduled still set
			// or applyAiMove throws.
			applyAiMove();
		}
	}
}

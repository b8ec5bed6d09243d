package com.renmefen.robotroc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renmefen.common.Dimensions;
import com.renmefen.common.Event;
import com.renmefen.common.GameException;
import com.renmefen.robotroc.CardImages;
import com.renmefen.robotroc.GameController;
import com.renmefen.robotroc.HintVisibility;
import com.renmefen.robotroc.R;
import com.renmefen.robotroc.ai.AIPlayer;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.game.Game;
import com.renmefen.robotroc.game.Location;
import com.renmefen.robotroc.game.MoveNotice;
import com.renmefen.robotroc.game.Phase;
import com.renmefen.robotroc.game.PhaseNotice;
import com.renmefen.robotroc.game.Player;
import com.renmefen.robotroc.game.PlayerNotice;
import com.renmefen.robotroc.game.StashNotice;
import com.renmefen.robotroc.game.actions.Action;
import com.renmefen.robotroc.game.actions.MoveAction;
import com.renmefen.robotroc.game.actions.PlaceAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows the board with the robots and the hands of the players.
 */
public class StashBoardView extends BaseBoardView {

    /**
     * A fully transparent color, which leaves a card image unchanged.
     */
    public static final int TRANSPARENT_COLOR = Color.argb(0, 0, 0, 0);

    /**
     * The color used to dim cards on the board.
     */
    public static final int DIM_COLOR = Color.argb(160, 127, 127, 127);

    /**
     * A purple color.
     */
    private static final int HIGHLIGHT_COLOR = Color.argb(255, 160, 0, 160);

    /**
     * The class name to use for logging.
     */
    private static final String TAG = StashBoardView.class.getCanonicalName();

    /**
     * Not used by this view.
     */
    private final List unusedCards = new ArrayList();

    /**
     * Cleared on every rebuild.
     */
    private final List staleCardViews = new ArrayList();

    /**
     * The image views of all the cards, indexed by card.
     */
    private final Map cardViews = new HashMap();

    /**
     * The image views of all the players, indexed by player.
     */
    private final Map playerViews = new HashMap();

    /**
     * The animations that are currently running.
     */
    final List animations = new NotifyingAnimationList(this);

    /**
     * The left edge of the card area, in screen coordinates.
     */
    private int offsetX = 0;

    /**
     * The top edge of the card area, in screen coordinates.
     */
    private int offsetY = 0;

    /**
     * The current size of a card.
     */
    private Dimensions cardSize = new Dimensions(60, 100);

    /**
     * The size of a single player row.
     */
    private Dimensions rowSize = new Dimensions(100, 60);

    /**
     * The current inset from a cell to its border.
     */
    private float cardInset = 4.0f;

    /**
     * The radius of the corner arc of the border of the card.
     */
    private float cornerRadius = 5.0f;

    /**
     * The paint to draw the normal border of the card.
     */
    private final Paint normalPaint = new Paint();

    /**
     * The paint to draw the highlighted border of the card.
     */
    private final Paint highlightPaint = new Paint();

    /**
     * Used to compute the round rect border on the fly.
     */
    private final Path cardPath = new Path();

    /**
     * Handles the gestures on this view.
     */
    private final StashBoardGestureListener gestureListener = new StashBoardGestureListener(this);

    /**
     * When not empty for a robot player, the "Review state" instruction is shown.
     */
    private Map reviewStash = new HashMap();

    /**
     * Not used by this view.
     */
    private int pendingCount = 0;

    /**
     * The view with the robot image.
     */
    private ImageView robotImage;

    /**
     * A blinking white cover over the row of the current player.
     */
    private View robotCover;

    /**
     * A text card that indicates what to do next.
     */
    private View instructionView;

    /**
     * A progress bar that shows when the robot is thinking.
     */
    private ProgressBar progressBar;

    /**
     * Animation time in milliseconds for moving a robot.
     */
    private final int animationDurationShort = 300;

    /**
     * Animation time in milliseconds for rearranging a hand.
     */
    private final int animationDurationLong = 500;

    /**
     * Constructs the board.
     *
     * @param context the Android context.
     */
    public StashBoardView(Context context) {
        // The base view is set up first, so initPaints can use getContext() when it builds the
        // gesture detector.
        super(context);
        initPaints();
    }

    /**
     * Gets the rect for a card in the hand of a player.  The distance between the cards
     * varies depending on how many cards are present.
     *
     * @param player the player.
     * @param card   the card.
     * @return the rectangle.
     * @throws IllegalArgumentException if the card is not in the hand of the player.
     */
    private Rect cardRect(Player player, Card card) {
        Rect playerBounds = playerRowRect(player);

        int left = playerBounds.left;
        int top = playerBounds.top;

        // Cards spread evenly across the row and overlap once they no longer fit. For example,
        // with a row 300 wide and cards 60 wide there are 240 units to spread. Five cards get a
        // step of min(60, 240 / 4) = 60, while nine cards get a step of 240 / 8 = 30.
        int cardCount = gameController.getGame().getPlayerCards(player).size();
        int index = gameController.getGame().getPlayerCards(player).indexOf(card);
        // Callers must pass a card that is currently in this player's hand.
        if (index == -1) {
            throw new IllegalArgumentException(card + " not in hand of " + player);
        }

        // A single card stays at the row's left edge, which also avoids dividing by zero.
        if (cardCount > 1) {
            int available = playerBounds.width() - cardSize.width;
            left += Math.min(cardSize.width, available / (cardCount - 1)) * index;
        }

        return new Rect(left, top, left + cardSize.width, top + cardSize.height);
    }

    /**
     * Gets the cell under a coordinate.
     *
     * @param x the x coordinate.
     * @param y the y coordinate.
     * @return the location.
     */
    Location cellAt(int x, int y) {
        // Math.floor keeps points left of or above the board area negative. For example, with
        // offsetX 200 and width 60, x = 170 gives floor(-0.5) = -1, whereas a plain cast would
        // give column 0. Callers check Game.isInBounds.
        double dx = x - offsetX;
        double dy = y - offsetY;

        int column = (int) Math.floor(dx / cardSize.width);
        int row = (int) Math.floor(dy / cardSize.height);

        return new Location(column, row);
    }

    /**
     * Draws the card shaped cells.
     */
    private void drawCells(Canvas canvas) {
        int width = cardSize.width;
        int height = cardSize.height;

        Set targets = getTargetCells();

        RectF cardRect = new RectF(0, 0, width, height);
        for (Location cell : Game.LOCATIONS) {
            int cardX = offsetX + cell.getColumn() * width;
            int cardY = offsetY + cell.getRow() * height;
            cardRect.set(cardX, cardY, cardX + width, cardY + height);

            // The highlight paint goes on cells that are not in the target set, which matches
            // the dimming done in updateCardColors.
            boolean highlight = gameController.areInstructionsEnabled() && !targets.contains(cell);
            Paint paint = highlight ? highlightPaint : normalPaint;
            drawCell(canvas, cardRect, paint);
        }
    }

    /**
     * Draws a single cell.
     *
     * @param canvas the canvas.
     * @param rect   the card rectangle.
     * @param paint  the rendering paint for the card.
     */
    private void drawCell(Canvas canvas, RectF rect, Paint paint) {
        // cardPath is shared between cells, so it is reset before each use.
        cardPath.reset();
        // This insets the caller's rect in place. drawCells calls set() on it again before every
        // cell.
        rect.inset(cardInset, cardInset);
        cardPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        canvas.drawPath(cardPath, paint);
    }

    /**
     * Adds a view for a card.
     *
     * @param card the card.
     * @param rect the rect.
     */
    private void addCardView(Card card, Rect rect) {
        ImageView view = createBitmapImageView(CardImages.getCardImageId(card), rect, true);
        addView(view);
        cardViews.put(card, view);
    }

    /**
     * Gets the rect for a cell.
     *
     * @param column the column.
     * @param row    the row.
     * @return the rect.
     */
    private Rect cellRect(int column, int row) {
        int width = cardSize.width;
        int height = cardSize.height;

        int left = offsetX + width * column;
        int top = offsetY + height * row;

        return new Rect(left, top, left + width, top + height);
    }

    /**
     * Adds a background view for a player.
     *
     * @param player the player.
     */
    private void addPlayerBackground(Player player) {
        View playerView = new View(getContext());

        Rect bounds = playerRowRect(player);
        ViewGroup.LayoutParams params = createLayoutParams(bounds);
        playerView.setLayoutParams(params);

        playerView.setBackgroundColor(gameController.playerColor(player));
        addView(playerView);
    }

    /**
     * Gets the rect for a robot: the player's current cell, or the player's row
     * when the robot has no location.
     *
     * @param player the player.
     * @return the rectangle within this view.
     */
    private Rect robotRect(Player player) {
        Location location = gameController.getGame().getLocation(player);

        int left;
        int top;
        int width = cardSize.width;

        // A robot without a location is drawn as a square, one card width wide, centered in the
        // top card-height band of its row.
        if (location == null) {
            Rect row = playerRowRect(player);

            row.bottom = row.top + cardSize.height;

            left = row.centerX() - width / 2;
            // The square's side is the card width, so subtracting width / 2 centers it vertically.
            // For example, with card height 100 and width 60, centerY is 50 and the square covers
            // 20 to 80.
            top = row.centerY() - width / 2;
        } else {
            Rect cell = cellRect(location.getColumn(), location.getRow());
            left = cell.left;
            // On the board the square sits at the cell's left edge, centered vertically in the
            // cell.
            top = cell.centerY() - width / 2;
        }

        return new Rect(left, top, left + width, top + width);
    }

    /**
     * Gets the player under a coordinate.
     *
     * @param x the x coordinate.
     * @param y the y coordinate.
     */
    final Player playerAt(int x, int y) {
        Player result = null;

        for (Object o : gameController.getGame().getPlayers()) {
            Player player = (Player) o;

            Rect rect = handRect(player);

            // Only a player whose hand area contains the point and who is a current target is
            // returned. The first match wins, and null means no match.
            if (rect.contains(x, y) && isCurrentTarget(player)) {
                result = player;
                break;
            }
        }

        return result;
    }

    /**
     * Gets the rectangle for the label area of a player.
     * This is also the total area for the player during game play.
     *
     * @param player the player.
     * @return the area as a rectangle.
     */
    private Rect playerRowRect(Player player) {
        int width = rowSize.width;
        int height = rowSize.height;

        Rect result;
        int index = gameController.getGame().indexOf(player);
        // Players are stacked top to bottom, one row each. Only indices 0 to 3 are supported, and
        // any other index throws.
        switch (index) {
            case 0:
                result = new Rect(0, 0, width, height);
                break;

            case 1:
                result = new Rect(0, height, width, height * 2);
                break;

            case 2:
                result = new Rect(0, height * 2, width, height * 3);
                break;

            case 3:
                result = new Rect(0, height * 3, width, height * 4);
                break;

            default:
                throw new GameException("Player " + index);
        }

        return result;
    }

    /**
     * Gets the area which holds the current hand of the player.
     *
     * @param player the player.
     * @return the free area in the row to show the hand of the player.
     */
    private Rect handRect(Player player) {
        Rect playerBounds = playerRowRect(player);

        int left = playerBounds.left;
        int top = playerBounds.top;
        int right = playerBounds.right;

        // The width grows with the hand size and is capped at the row's right edge. An empty hand
        // gives a zero-width rect, which never contains a point.
        int width = gameController.getGame().getPlayerCards(player).size() * cardSize.width;

        return new Rect(left, top, Math.min(right, left + width), top + cardSize.height);
    }

    /**
     * Initializes this view.
     */
    private void initPaints() {
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setColor(GameController.YELLOW_COLOR);

        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(GameController.DARK_YELLOW_COLOR);

        // Field initializers have already run at this point, so getGestureListener() returns the
        // non-null gestureListener.
        gestureDetector = new GestureDetector(getContext(), getGestureListener());

        // Without this, the view group would skip onDraw, and the dashed cell outlines from
        // drawCells would never appear.
        setWillNotDraw(false);
    }

    /**
     * Gets the instruction for the current player.
     *
     * @return the instruction text, possibly empty.
     */
    private CharSequence getCurrentInstruction() {
        CharSequence instruction;

        // Outside the placement and collection phases no instruction is shown.
        if (!isLayoutReady()) {
            instruction = "";
        } else if (!gameController.getGame().getCurrentPlayer().isHuman()) {
            // For a robot player, text appears only when reviewStash holds entries. A null map
            // counts as empty here.
            instruction = (reviewStash == null || reviewStash.size() == 0) ? "" : "Review state";
        } else {
            Phase phase = gameController.getGame().getPhase();
            if (phase == Phase.INITIAL_PLACEMENT) {
                instruction = getContext().getText(R.string.hint_place);
            } else if (phase == Phase.COLLECTION) {
                instruction = getContext().getText(R.string.hint_move);
            } else {
                instruction = "";
            }
        }

        return instruction;
    }

    /**
     * Rebuilds the entire board.
     */
    final void rebuild() {
        // All state is cleared before the controller check, so a board without a controller or
        // layout ends up empty.
        cardViews.clear();
        staleCardViews.clear();
        for (Object animation : animations) {
            ((Animation) animation).cancel();
        }
        // Clearing the NotifyingAnimationList also calls requestRelayout on this board.
        animations.clear();

        removeAllViews();
        clearBitmapCache();

        if (gameController == null || !laidOut) {
            return;
        }

        robotCover = new View(getContext());
        robotCover.setBackgroundColor(Color.WHITE);
        robotCover.setAnimation(createBlinkAnimation(0.2f, 0.60f));

        robotImage = new ImageView(getContext());
        robotImage.setImageResource(R.drawable.halo);
        robotImage.setAdjustViewBounds(true);
        robotImage.setAnimation(createBlinkAnimation(0.35f, 0.80f));

        // The order of the addView calls sets the z-order: player backgrounds, the blinking cover,
        // the robot image, player tokens, board cards, hand cards, then the instruction and
        // progress bar on top.
        for (Object o : gameController.getGame().getPlayers()) {
            Player player = (Player) o;
            addPlayerBackground(player);
        }

        addView(robotCover);

        // robotCover and robotImage must exist before this call, because updateRobotView sets
        // their layout params.
        updateRobotView();

        addView(robotImage);

        for (Object o : gameController.getGame().getPlayers()) {
            Player player = (Player) o;
            Rect rect = robotRect(player);
            ImageView playerView = createImageView(CardImages.getPlayerImageId(player), rect);
            addView(playerView);

            playerViews.put(player, playerView);
        }

        for (int col = 0; col < Game.BOARD_WIDTH; col++) {
            for (int row = 0; row < Game.BOARD_HEIGHT; row++) {
                Card card = gameController.getGame().getCardAt(col, row);
                Rect rect = cellRect(col, row);
                if (card != null) {
                    addCardView(card, rect);
                }
            }
        }


        for (Object o : gameController.getGame().getPlayers()) {
            Player player = (Player) o;
            for (Object value : gameController.getGame().getPlayerCards(player)) {
                Card card = (Card) value;
                Rect rect = cardRect(player, card);
                addCardView(card, rect);
            }
        }

        Rect padded = instructionRect();

        instructionView = createTextCard(playerRowRect(gameController.getGame().getCurrentPlayer()), getCurrentInstruction());
        progressBar = new ProgressBar(getContext());

        Player player = gameController.getGame().getCurrentPlayer();
        instructionView.setVisibility(player.isHuman() ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(player.isHuman() ? View.INVISIBLE : View.VISIBLE);

        // This needs instructionView, because it looks up the hint icons inside it.
        updateInstructionIcons();
        progressBar.setLayoutParams(createLayoutParams(padded));

        addView(instructionView);
        addView(progressBar);

        // These two calls read cardViews, so every hand card and board card must already have a
        // view.
        updateCardImages();
        updateCardColors();
    }

    /**
     * Computes all location specific properties of the robot image view,
     * and its cover, including their rectangles and colors.
     */
    private void updateRobotView() {
        Player player = gameController.getGame().getCurrentPlayer();
        Location location = gameController.getGame().getLocation(player);

        // The cover always spans the current player's whole row. The robot image is hidden until
        // that player has a location.
        Rect coverRect = playerRowRect(player);
        robotCover.setLayoutParams(createLayoutParams(coverRect));

        if (location == null) {
            robotImage.setVisibility(View.GONE);
        } else {
            robotImage.setVisibility(View.VISIBLE);
            Rect localRobot = cellRect(location.getColumn(), location.getRow());
            robotImage.setLayoutParams(createLayoutParams(localRobot));

            // The robot is tinted white during initial placement and in the player's own color
            // afterwards.
            if (gameController.getGame().getPhase() == Phase.INITIAL_PLACEMENT) {
                robotImage.setColorFilter(Color.WHITE);
            } else {
                robotImage.setColorFilter(gameController.playerColor(player));
            }
        }
    }

    /**
     * Updates the card images in the hands of each player to show the ones that have
     * been most recently drawn.
     */
    private void updateCardImages() {
        HintVisibility state = gameController.getHintState();
        for (Object o : gameController.getGame().getPlayers()) {
            Player player = (Player) o;
            List cards = gameController.getGame().getPlayerCards(player);
            for (int i = 0; i < cards.size(); i++) {
                Card card = (Card) cards.get(i);
                ImageView imageView = (ImageView) cardViews.get(card);
                // With LAST_DRAW, only the last card in each hand is shown. Hidden cards are
                // passed to getCardImageId as null.
                boolean visible = state == HintVisibility.OPEN || (state == HintVisibility.LAST_DRAW && i == cards.size() - 1);
                card = visible ? card : null;

                int resource = CardImages.getCardImageId(card);
                Drawable drawable = loadCombinedDrawable(resource, cardSize, true);

                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Adds colors to cards on the board
     */
    private void updateCardColors() {
        Set targets = getTargetCells();
        for (Location cell : Game.LOCATIONS) {
            Card card = gameController.getGame().getCardAt(cell.getColumn(), cell.getRow());
            if (card != null) {
                ImageView imageView = (ImageView) cardViews.get(card);

                boolean highlight = gameController.areInstructionsEnabled() && !targets.contains(cell);
                imageView.setColorFilter(highlight ? StashBoardView.DIM_COLOR : StashBoardView.TRANSPARENT_COLOR);
            }
        }
    }

    /**
     * Gets the set of locations that the current player may place on or move to.
     */
    private Set getTargetCells() {
        Set result;
        // An empty set means that, with instructions enabled, every cell counts as a non-target.
        if (!isLayoutReady()) {
            result = new HashSet();
        } else {
            // Only the target positions of MoveAction and PlaceAction are collected. Matching them
            // against Game.LOCATIONS relies on Location equality.
            List moves = AIPlayer.generateMoves(gameController.getGame());
            result = new HashSet(8);
            for (Object value : moves) {
                Action action = (Action) value;
                if (action instanceof MoveAction) {
                    result.add(((MoveAction) action).getPosition());
                }
                if (action instanceof PlaceAction) {
                    result.add(((PlaceAction) action).getPosition());
                }
            }
        }

        return result;
    }

    /**
     * Updates the instruction text for the player, if any.
     */
    private void updateInstruction() {
        Rect padded = instructionRect();
        Player player = gameController.getGame().getCurrentPlayer();
        Rect row = playerRowRect(gameController.getGame().getCurrentPlayer());
        CharSequence instruction = getCurrentInstruction();
        // A human sees the instruction text, or nothing when the text is empty. A robot shows the
        // progress bar unless reviewStash has entries.
        if (player.isHuman()) {
            updateTextView(instructionView, row, instruction);
            bringChildToFront(instructionView);
            progressBar.setVisibility(View.INVISIBLE);
            instructionView.setVisibility(instruction.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        } else {
            // Each call re-places the progress bar in the current player's row, because the
            // current player may have changed.
            progressBar.setLayoutParams(createLayoutParams(padded));
            if (reviewStash.size() == 0) {
                progressBar.setVisibility(View.VISIBLE);
                instructionView.setVisibility(View.INVISIBLE);
            } else {
                updateTextView(instructionView, row, instruction);
                bringChildToFront(instructionView);
                progressBar.setVisibility(View.INVISIBLE);
                instructionView.setVisibility(instruction.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Updates the visibility of the hint icons based on current options.
     */
    private void updateInstructionIcons() {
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
     * Gets the row of the current player below the height of a card.
     *
     * @return the rectangle within the view.
     */
    private Rect instructionRect() {
        Player player = gameController.getGame().getCurrentPlayer();
        Rect row = playerRowRect(player);

        // playerRowRect returns a new Rect each time, so changing it here affects nothing else.
        // For example, a row from 0 to 150 with card height 100 gives a top of 100.
        row.top += cardSize.height;

        return row;
    }

    /**
     * Always fails.
     */
    private void failUnsupported() {
        throw new IllegalStateException();
    }

    /**
     * Changes the coordinate system to screen coordinates, and recomputes anything that depends on screen
     * coordinates.  Posts a rebuild afterwards.
     */
    @Override
    void updateLayout() {
        int width = boardRect.width();
        int height = boardRect.height();

        // This is the width-to-height ratio the board area needs. The view must be at least this
        // wide relative to its height, or the method throws.
        float ratio = gameController.getCardAspectRatio() * Game.BOARD_WIDTH / Game.BOARD_HEIGHT;
        float currentRatio = (float) width / (float) height;

        if (ratio > currentRatio) {
            throw new GameException("Unhandled screen ratio " + ratio);
        } else {
            // The board fills the full height and sits at the right, and the player rows take the
            // leftover width on the left. For example, a 1000x500 view with ratio 1.5 gives
            // areaWidth 750, offsetX 250 and row width 250.
            int areaWidth = (int) (height * ratio);
            offsetX = width - areaWidth;
            offsetY = 0;

            cardSize.width = areaWidth / Game.BOARD_WIDTH;
            cardSize.height = height / Game.BOARD_HEIGHT;

            rowSize.width = width - areaWidth;
            // Every player row gets an equal share of the height.
            rowSize.height = height / gameController.getGame().getPlayers().size();
        }

        // Stroke width, inset, corner radius and dash length all scale with card height. For
        // example, a height of 100 gives a stroke of 2.5 and an inset, radius and dash of 10.
        float strokeWidth = cardSize.height * 0.025f;
        normalPaint.setStrokeWidth(strokeWidth);
        highlightPaint.setStrokeWidth(strokeWidth);

        cardInset = cardSize.height * 0.1f;
        cornerRadius = cardSize.height * 0.1f;

        float dashLength = cardSize.height * 0.1f;
        float[] dashes = {dashLength, dashLength};
        DashPathEffect effect = new DashPathEffect(dashes, 0);
        normalPaint.setPathEffect(effect);
        highlightPaint.setPathEffect(effect);

        // The rebuild is posted to run later on the UI thread rather than inside this layout pass.
        post(new RebuildRunnable(this));
    }

    /**
     * Indicates that a game event has occurred.  Animates or updates the views to
     * reflect the changes in the model object.
     *
     * @param event the event.
     */
    @Override
    public void onGameEvent(Event event) {
        if (event instanceof MoveNotice) {
            MoveNotice notice = (MoveNotice) event;
            Player player = notice.getPlayer();
            View playerView = (View) playerViews.get(player);

            // The moving token is raised above other views before it animates.
            bringChildToFront(playerView);
            // Passing animations registers the running animation, and taps are ignored while that
            // list is not empty.
            animateViewTo(playerView, robotRect(player), 0, animationDurationShort, animations);
        } else if (event instanceof StashNotice) {
            StashNotice notice = (StashNotice) event;
            Player player = notice.getPlayer();

            for (Object o : notice.getStashed()) {
                Card card = (Card) o;
                // Stashed cards are brought to the front before the hand is rearranged.
                bringChildToFront((View) cardViews.get(card));
            }

            // Every card left in the hand moves to a new slot, because cardRect's spacing depends
            // on the hand size.
            for (Object o : gameController.getGame().getPlayerCards(player)) {
                Card card = (Card) o;
                View view = (View) cardViews.get(card);
                Rect toRect = cardRect(player, card);
                animateViewTo(view, toRect, 150, animationDurationLong, animations);
            }
        } else if (event instanceof PlayerNotice) {
            // A change of player moves the robot and cover, refreshes which hand cards are
            // face-up, and updates the instruction and dimming.
            updateRobotView();
            updateCardImages();
            updateInstruction();
            updateCardColors();
        } else if (event instanceof PhaseNotice) {
            updateRobotView();
            updateInstruction();
            updateCardColors();
        } else {
            Log.d(TAG, "Unhandled event " + event.getClass().getCanonicalName());
        }
    }

    /**
     * Rebuilds the board.
     */
    @Override
    void onControllerChanged() {
        rebuild();
    }

    /**
     * @return true during the initial placement and collection phases.
     */
    @Override
    public boolean isLayoutReady() {
        Phase phase = gameController.getGame().getPhase();
        return phase == Phase.COLLECTION ||
                phase == Phase.INITIAL_PLACEMENT;
    }

    @Override
    public void setDebugInfo(Map debugInfo) {
    }

    /**
     * Refreshes the hint icons.
     */
    @Override
    public void onStateChanged() {
        updateInstructionIcons();
    }

    /**
     * Gets the gesture listener for this view.
     *
     * @return a listener.
     */
    @Override
    FlingGestureListener getGestureListener() {
        return gestureListener;
    }

    /**
     * Draws the board.
     *
     * @param canvas the canvas to draw on.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Before a controller is set there is nothing to draw.
        if (gameController != null) {
            drawCells(canvas);
        }
    }
}

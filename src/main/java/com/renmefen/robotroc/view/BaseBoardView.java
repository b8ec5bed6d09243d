package com.renmefen.robotroc.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmefen.common.Dimensions;
import com.renmefen.common.Event;
import com.renmefen.common.Listener;
import com.renmefen.robotroc.GameController;
import com.renmefen.robotroc.HintVisibility;
import com.renmefen.robotroc.CardImages;
import com.renmefen.robotroc.R;
import com.renmefen.robotroc.cards.Card;
import com.renmefen.robotroc.game.Player;

import java.util.Collection;
import java.util.Map;

/**
 * Base class for elements that can display the ongoing state of the game.
 * 
 */
public abstract class BaseBoardView extends RelativeLayout implements Listener {
   /**
    * Tag for this class's debug logging; subclasses share it.
    */
   private static final String logTag = BaseBoardView.class.getCanonicalName();

   private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
   private static final Interpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
   /**
    * Combined card drawables keyed by image resource ID. Entries are stored only for useCache
    * calls and kept until clearBitmapCache.
    */
   private final SparseArray bitmapCache = new SparseArray();
   /**
    * Set once so requestRelayout posts at most one deferred update. Nothing in this class sets it
    * back to false.
    */
   private boolean changeRequested = false;
   
   /**
    * Placeholder 320x240 board until the first onLayout with changed=true replaces it with real
    * bounds.
    */
   Rect boardRect = new Rect(0,0,320,240);
   GestureDetector gestureDetector = null;
   GameController gameController;
   boolean laidOut = false;
   
   public BaseBoardView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public BaseBoardView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public BaseBoardView(Context context) {
      super(context);
   }

   /**
    * @returns an animation object that will blink "in" and "out" repeatedly. 
    * The alphaFrom and alphaTo parameters are passed in from startAlpha to endAlpha for each animation.
    */
   static AlphaAnimation createBlinkAnimation(final float alphaFrom, final float alphaTo) {
      final AlphaAnimation alpha = new AlphaAnimation(alphaFrom, alphaTo);
      // INFINITE with REVERSE runs from->to, then to->from, with no end, 1500 ms per leg. The view
      // blinks until its animation is cleared.
      alpha.setRepeatCount(Animation.INFINITE);
      alpha.setRepeatMode(Animation.REVERSE);
      alpha.setInterpolator(accelerateInterpolator);
      alpha.setDuration(1500);
      return alpha;
   }
   
   int dpToPx(final int dp) {
      // Adding 0.5 before the truncating cast rounds to the nearest pixel for non-negative values.
      // At density 1.5, 3 dp gives 4.5, then 5.0, so 5 px.
      return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, 
            getResources().getDisplayMetrics()) + 0.5);
   }

   /**
    * Gets the image resource identified by imageId pre-combined with the back of the card.
    * @param dimensions bounds that the image should be scaled down to fit within or null to keep default scaling. Image may come back smaller than this!
    */
   BitmapDrawable loadCombinedDrawable(final int imageId, final Dimensions dimensions, final boolean useCache) {
      // The cache is read even when useCache is false. A hit is then ignored and the image is
      // rebuilt.
      BitmapDrawable drawable = (BitmapDrawable) bitmapCache.get(imageId);
      if (drawable == null || !useCache) {
         Bitmap original = CardImages.decodeBitmap(getResources(), imageId);
         final int width = original.getWidth();
         final int height = original.getHeight();
         final Bitmap mask = CardImages.loadBackBitmap(getResources());
         // The pixel loop reads both bitmaps row by row with one width. A card image whose size
         // differs from the card back is rejected.
         if (width != mask.getWidth() || height != mask.getHeight()) {
            throw new IllegalArgumentException("Image size mismatch");
         }
         Bitmap combined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         // Single-row buffers keep the working memory to one scanline instead of two full images.
         final int[] pixels = new int[width];
         final int[] maskPixels = new int[width];
         for (int y = 0; y < height; ++y) {
            original.getPixels(pixels, 0, width, 0, y, width, 1);
            mask.getPixels(maskPixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; ++x) {
               // Uses the mask pixel's red byte as the output alpha. Mask 0xFF80xxxx shifted left
               // 8 gives 0x80xxxx00, masked to 0x80000000, so alpha is 0x80. The original's RGB is
               // kept.
               int alpha = (maskPixels[x] << 8) & 0xFF000000;
               pixels[x] = (pixels[x] & 0x00FFFFFF) | alpha;
            }
            combined.setPixels(pixels, 0, width, 0, y, width, 1);
         }
         // Scales to exactly the given size, without keeping the aspect ratio. It only does so
         // when both target sides are strictly smaller. Otherwise the full-size image is kept.
         if (dimensions != null && dimensions.width < width && dimensions.height < height) {
            combined = Bitmap.createScaledBitmap(combined, dimensions.width, dimensions.height, true);
         }
         drawable = new BitmapDrawable(getResources(), combined);
         // With useCache false, the new drawable is not stored and any existing cache entry is
         // left as it was.
         if (useCache) {
            bitmapCache.put(imageId, drawable); // stash the drawable
         }
      }
      return drawable;
   }

   /**
    * Creates an text card view with the normal card back. 
    * 
    * @param bounds Bounds to draw the text in
    * @param message The text to display.
    * @return A new view containing the text card.
    */
   View createTextCard(final Rect bounds, final CharSequence message) {
      final View view = View.inflate(getContext(), R.layout.text_card, null);
      final TextView mainTextView = (TextView) view.findViewById(R.id.text_card_text);
      mainTextView.setText(message);
      view.setLayoutParams(createLayoutParams(bounds));
      return view;
   }

   /**
    * Makes an image view of the card at the indicated bounds
    * 
    * @param imageId Drawable resource ID of the card image.
    * @param destRect Where to place the image in 'this' object's coordinates.
    * @return A new image view object whose bounds are set.
    */
   ImageView createImageView(final int imageId, final Rect destRect) {
      final ImageView view = new ImageView(getContext());
      view.setImageResource(imageId);
      view.setAdjustViewBounds(true); // scale down only as much as needed to make some dimension be exact. By default this doesn't cause scale-up (according to SDK).
      view.setLayoutParams(createLayoutParams(destRect));
      return view;
   }

   /**
    * Makes an image of the card at the indicated bounds that needs to be pre-combined with the card back.
    * The bitmap will be combined and scaled synchronously before this call returns - this is good if you intend
    * to animate the view.
    * 
    * @param imageId Drawable resource ID of the card image.
    * @param destRect Where to place the image in 'this' object's coordinates.
    * @return A new image view object set to the resource & bounds specified.
    */
   ImageView createBitmapImageView(final int imageId, final Rect destRect, final boolean useCache) {
      final ImageView view = new ImageView(getContext());
      view.setImageResource(R.drawable.back); // clear current image for now
      // Combines and scales synchronously on the calling thread. It throws
      // IllegalArgumentException if the card image and card back sizes differ.
      view.setImageDrawable(loadCombinedDrawable(imageId, new Dimensions(destRect.width(), destRect.height()), useCache));
      view.setAdjustViewBounds(true); // scale down only as much as needed to make some dimension be exact. By default this doesn't cause scale-up (according to SDK).
      view.setLayoutParams(createLayoutParams(destRect));
      return view;
   }

   /**
    * Makes a RelativeLayout.LayoutParams object with left & top margins that correspond to the rect passed in.
    * Size of the layout is also based on the indicated rectangle size.
    */
   RelativeLayout.LayoutParams createLayoutParams(final Rect rect) {
      // Size comes from the rect, and the left/top margins place it relative to this layout's
      // top-left corner.
      final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
      params.leftMargin = rect.left;
      params.topMargin = rect.top;
      return params;
   }

   /**
    * Creates a view with the number passed in. 
    * 
    * @param bounds Where to lay out the view
    * @param number Number to show
    * @return The view being returned
    */
   NumberView createNumberView(final Rect bounds, final int number) {
      // Alpha byte 0 means createTintedNumberView skips the color filter.
      return createTintedNumberView(bounds, number, Color.TRANSPARENT); // no tint
   }
   
   /**
    * Creates a view with the number passed in. 
    * This number view's image will be tinted the color given.
    * 
    * @param bounds Where to lay out the view
    * @param number Number to show
    * @param tint Color to tint the text of the [number]. This color's alpha represents the opacity of the input color to fill out the image. If the alpha is 0, no tint is made.
    * @return The view being returned
    */
   NumberView createTintedNumberView(final Rect bounds, final int number, final int tint) {
      final NumberView view = new NumberView(getContext());
      view.setNumber(number);
      // Arithmetic shift leaves only the alpha byte, sign-extended. 0x80FF0000 >> 24 is -128, so
      // it is tinted. 0x00FF0000 >> 24 is 0, so it is not.
      if (tint >> 24 != 0) {
         view.setColorFilter(tint, PorterDuff.Mode.MULTIPLY);
      }
      view.setLayoutParams(createLayoutParams(bounds));
      return view;
   }
   
   /**
    * Updates the layout of the board. 
    * Call this after laidOut and boardRect are set - for instance, from onLayout().
    */
   abstract void updateLayout();


   /**
    * Moves the view to [destBounds], animating it there from its current position.
    * 
    * Note that the view will be at [destBounds] when finished.
    * 
    * If there is no movement needed (the view's position is identical to [destBounds]), no
    * animation is performed.
    * 
    * @param view View to move
    * @param destBounds Destination position of the view to animate to
    * @param offset Amount of time to wait before animating, in milliseconds
    * @param duration Duration of the animation
    * @param activeAnimations An optional collection whose contents are the currently-active (in process) animations. If non-null, running animations will be added to this collection while they are in progress.
    */
   void animateViewTo(final View view, final Rect destBounds, final int offset,
         final int duration, final Collection activeAnimations) {
      if (view == null) Log.d(logTag, "No view");
      if (destBounds == null) Log.d(logTag, "No dest");
      // Deltas are current position minus destination. A view at left 100 moving to 40 gives
      // deltaX 60, so the animation starts 60 px right of the new spot, where the view was.
      final int deltaX = view.getLeft() - destBounds.left;
      final int deltaY = view.getTop() - destBounds.top;
      // Only the top-left is compared. A size-only change leaves the view's layout untouched.
      if (deltaX != 0 || deltaY != 0) {
         // View has to be repositioned. 
         // Specify it in it's final resting place, then animate it to the destination.
         view.setLayoutParams(createLayoutParams(destBounds)); // TODO: handle changes in size as well as offset
         final TranslateAnimation animation = new TranslateAnimation(deltaX, 0, deltaY, 0); // animation FROM deltaX,deltaY TO current position
         animation.setStartOffset(offset);
         animation.setDuration(duration);
         animation.setInterpolator(decelerateInterpolator);
         // The tracker adds the animation to activeAnimations on start and removes it on end. A
         // null collection is allowed.
         animation.setAnimationListener(new AnimationTracker(this, activeAnimations));
         view.startAnimation(animation);
      }
   }
   
   /**
    * Modifies the view to contain the indicated text. 
    */
   void updateTextView(final View view, final Rect bounds, final CharSequence message) {
      view.setLayoutParams(createLayoutParams(bounds));
      final TextView mainTextView = (TextView) view.findViewById(R.id.text_card_text);
      mainTextView.setText(message);
   }
   
   @Override
   public void onGameEvent(final Event event) {
   }

   /**
    * Shows a dialog that tells about the card passed in and may allow the user to interact with it.
    */
   void showCardDialog(final Card card) {
      final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      final FrameLayout frameLayout = new FrameLayout(getContext());
      // With frameLayout as root, the inflated content is attached to it. The returned view is
      // that FrameLayout, so lookups search the card_info children.
      final View view = View.inflate(getContext(), R.layout.card_info, frameLayout);
      final ImageView cardImage = (ImageView) view.findViewById(R.id.card_info_image);
      final TextView cardDescription = (TextView) view.findViewById(R.id.card_info_description);
      final TextView cardName = (TextView) view.findViewById(R.id.card_info_name);
      // Null dimensions and no caching: the full-size combined image is rebuilt every time the
      // dialog opens.
      cardImage.setImageDrawable(loadCombinedDrawable(CardImages.getCardImageId(card), null, false));
      cardDescription.setText(CardImages.describeCard(getResources(), card));
      cardName.setText(CardImages.getCardName(getResources(), card));
      builder.setView(frameLayout);
      final Dialog dialog = builder.create();
      // A tap anywhere on the dialog content dismisses it.
      frameLayout.setOnClickListener(new CardDialogClickListener(this,dialog));
      dialog.show();
   }

   void showMessage(final String message) {
      final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setMessage(message);
      // A null listener means the OK button only closes the dialog.
      builder.setPositiveButton(getResources().getString(R.string.ok), null);
      builder.show();
   }
   
   /**
    * Creates a dialog that shows cards in someone's hand. The controller is known so that the user can interact with the dialog if desired.
    */
   void showHandDialog(final Collection hand) {
      final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      final HandView view = new HandView(getContext());
      view.setHand(hand);
      view.setGameController(gameController);
      builder.setView(view); // TODO getting a view dialog to be no bigger than the huge image card is non-trivial
      final Dialog dialog = builder.create();
      // HandView receives the dialog before show().
      view.setContainingDialog(dialog);
      dialog.show();
   }

   boolean isCurrentTarget(final Player player) {
      // False without a controller. With hints OPEN every player counts; otherwise only the game's
      // active player does.
      return gameController != null && (gameController.getHintState() == HintVisibility.OPEN || gameController.getGame().getCurrentPlayer().equals(player));
      
   }
   
   /**
    * Loads a combined bitmap asynchronously and applies it to the image view passed.
    * 
    * @param imageId Image to load
    * @param destRect Bounds of the image
    * @param useCache Whether to cache the image indefinitely after loading. This should be enabled for any image that will be shown beyond the current viewing of the parent view.
    * @return The new, empty image view that will get the image data after it is loaded.
    */
   ImageView createAsyncImageView(final int imageId, final Rect destRect, final boolean useCache) {
      final ImageView view = new ImageView(getContext());
      view.setImageResource(R.drawable.back); // clear current image for now
      // Decoding runs on a worker thread while the card back shows as a placeholder. The view is
      // swapped to the result on completion if it still exists.
      new BitmapLoadTask(this, view, destRect, imageId, useCache).execute(new String[0]);
      view.setAdjustViewBounds(true); // scale down only as much as needed to make some dimension be exact. By default this doesn't cause scale-up (according to SDK).
      view.setLayoutParams(createLayoutParams(destRect));
      return view;
   }

   /**
    * Called when the controller associated with this view changes.
    */
   void onControllerChanged() {}

   /**
    * Subclass callback that determines whether we are ready to do layout.
    */
   public boolean isLayoutReady() {
      return true;
   }
   
   public void setDebugInfo(final Map theorycraftState) {
      // The subclass can do whatever it's going to do with this info.
   }

   /**
    * Called when the state of the board changes. 
    */
   public void onStateChanged() {}

   /**
    * Sets the [gameController]. The controller is interested in interactions from this view, 
    * and this view should register to listen to events that may occur in the controller's game state.
    */
   public void setGameController(final GameController gameController) {
      this.gameController = gameController;
      onControllerChanged();
      invalidate(); // Request a cheeky redraw
   }
   
   /**
    * Drops all cached bitmaps and requests a garbage collection.
    */
   void clearBitmapCache() {
      bitmapCache.clear();
      // Only a request; the VM decides whether to collect.
      System.gc();
   }

   /**
    * Called when the view might want to change a layout configuration. 
    * If the layout isn't ready, the controller is asked (once) to move on later.
    */
   void requestRelayout() {
      // Does nothing when layout is ready. Otherwise it posts gameController.onPhaseComplete to
      // the UI queue once.
      if (!isLayoutReady()) {
         if (changeRequested) {
            Log.d(logTag, "Already asked for change");
         }
         else {
            Log.d(logTag, "Asking for change");
            changeRequested = true;
            post(new DeferredUpdateRunnable(this));
         }
      }
   }
   
   FlingGestureListener getGestureListener() {
      return new FlingGestureListener(this);
   }

   @Override
   public void onLayout(boolean changed, int l, int t, int r, int b) {
      // boardRect holds the parent-relative bounds passed in and is refreshed only when they
      // change.
      if (changed) {
         laidOut = true;
         boardRect.left = l;
         boardRect.right = r;
         boardRect.top = t;
         boardRect.bottom = b;
         // Runs before super.onLayout so RelativeLayout positions children with the layout params
         // updateLayout just set.
         updateLayout();
      }
      super.onLayout(changed, l, t, r, b);
   }

   @Override
   public boolean onTouchEvent(final MotionEvent event) {
      // Without a detector, touch events are not consumed.
      return gestureDetector != null ? gestureDetector.onTouchEvent(event) : false;
   }

}

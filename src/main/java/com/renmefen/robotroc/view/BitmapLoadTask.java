/*
 * Builds a combined card bitmap off the UI thread for an image view. doInBackground calls the
 * owner's loadCombinedDrawable on a worker thread, sized to the target rect. onPostExecute then
 * sets the result on the view back on the UI thread. The view is held only weakly, so a pending
 * load does not keep a discarded view alive.
 */
package com.renmefen.robotroc.view;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renmefen.common.Dimensions;

import java.lang.ref.WeakReference;

class BitmapLoadTask extends AsyncTask {
   final int drawableId;
   final boolean cacheEnabled;
   final BaseBoardView owner;
   final WeakReference imageViewRef;
   final Rect targetRect;
   BitmapLoadTask(final BaseBoardView theOwner, final ImageView imageView, 
         final Rect theDestRect, final int theDrawableId, final boolean theCacheEnabled) {
      super();
      owner = theOwner;
      imageViewRef = new WeakReference(imageView);
      // Copies the rect so later changes to the caller's Rect cannot alter the size the worker
      // thread uses.
      targetRect = new Rect(theDestRect);
      drawableId = theDrawableId;
      cacheEnabled = theCacheEnabled;
   }
   protected BitmapDrawable loadDrawable(String... paramArray) {
      return owner.loadCombinedDrawable(drawableId, new Dimensions(targetRect.width(), targetRect.height()), cacheEnabled);
   }
   protected void applyDrawable(BitmapDrawable result) {
      final ImageView view = (ImageView) imageViewRef.get();
      // The view is null once it has been collected; the drawable is then dropped, though it may
      // still remain in the owner's cache when cacheEnabled is set.
      if (view != null) {
         view.setImageDrawable(result);
      }
   }
   @Override
   protected Object doInBackground(Object ... params) {
      // Run in worker thread
      return loadDrawable((String[]) params);
   }
   @Override
   protected void onPostExecute(Object result) {
      // Back in UI thread
      applyDrawable((BitmapDrawable) result);
   }
}

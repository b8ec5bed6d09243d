/*
 * Turns horizontal flings on the owner view into pause and resume calls on its game controller.
 * onDown accepts every touch so the gesture detector goes on to report flings. onFling accepts a
 * motion only when three checks pass: the distance moved reaches the touch slop, the speed lies
 * between the platform's minimum and maximum fling velocities, and the direction lies within
 * threshold degrees of horizontal. Every other motion returns false and is not consumed.
 */
package com.renmefen.robotroc.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
   private final float threshold;
   final BaseBoardView owner;
   FlingGestureListener(BaseBoardView theOwner) {
      super();
      owner = theOwner;
      final int dpThresholds = 100;
      // The threshold is in degrees: 100 * 0.2 = 20, so a fling counts as horizontal within 20
      // degrees of the x axis either way.
      threshold = dpThresholds * 0.2f;
   }

   @Override
   public boolean onDown(final MotionEvent e) {
      // If this returned false, GestureDetector would drop the rest of the gesture and onFling
      // would never be called.
      return true;
   }

   @Override
   public boolean onFling(final MotionEvent e1, final MotionEvent e2,
         final float velocityX, final float velocityY) {
      boolean gestureToConsume;
      final ViewConfiguration viewConfig = ViewConfiguration
            .get(owner.getContext());
      final float x1 = e1.getX();
      final float y1 = e1.getY();
      final float x2 = e2.getX();
      final float y2 = e2.getY();
      final float yDelta = y2 - y1;
      final float xDelta = x2 - x1;
      final int touchSlop = viewConfig.getScaledTouchSlop();

      // If the user actually moved, see if that was too quick or too slow to be
      // a 'fling'
      if (xDelta * xDelta + yDelta * yDelta >= touchSlop * touchSlop) {
         // Comparing squared values avoids a square root; for example, velocityX 300 and velocityY
         // 400 give 250000, which is a speed of 500.
         final float velocityMagnitudeSquared = velocityX * velocityX
               + velocityY * velocityY;
         final int velocityMin = viewConfig.getScaledMinimumFlingVelocity();
         if (velocityMagnitudeSquared >= velocityMin * velocityMin) {
            final int velocityMax = viewConfig.getScaledMaximumFlingVelocity();
            if (velocityMagnitudeSquared <= velocityMax * velocityMax) {
               // It's in the general 'fling' range
               gestureToConsume = true; // probably. check gesture direction
                                        // next.

               // Angle of the motion vector: 0 degrees is rightward motion,
               // +/-180 degrees is leftward motion.
               final double deltaAngle = Math.toDegrees(Math.atan2(yDelta,
                     xDelta));
               // For example, xDelta 100 and yDelta 30 give about 16.7 degrees, under 20, so this
               // is RIGHT. xDelta -100 and yDelta 30 give about 163.3 degrees, over 160, so this
               // is LEFT. The absolute value makes upward and downward tilts count alike.
               if (Math.abs(deltaAngle) < threshold) {
                  // RIGHT
                  owner.gameController.onPause();
               }
               else if (Math.abs(deltaAngle) > 180 - threshold) {
                  // LEFT
                  owner.gameController.onResume();
               }
               else {
                  // Too upward/downward
                  gestureToConsume = false;
               }
            }
            else {
               gestureToConsume = false;
            }
         }
         else {
            gestureToConsume = false;
         }
      }
      else {
         gestureToConsume = false;
      }
      return gestureToConsume;
   }

}

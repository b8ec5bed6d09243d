/*
 * Keeps a caller-supplied collection in step with running animations: each tracker adds its
 * animation to the collection when the animation starts and removes it when it ends, so the
 * collection holds only the animations still in progress.
 */
package com.renmefen.robotroc.view;

import android.view.animation.Animation;

import java.util.Collection;

class AnimationTracker implements Animation.AnimationListener {
   private final Collection animations;
   final BaseBoardView owner;
   AnimationTracker(BaseBoardView theOwner, Collection theAnimations) {
      super();
      owner = theOwner;
      animations = theAnimations;
   }
   @Override
   public void onAnimationRepeat(final Animation animation) {
   }
   @Override
   public void onAnimationEnd(final Animation animation) {
      // A null collection means nothing is tracked, so both callbacks do nothing.
      if (animations != null) {
         animations.remove(animation);
      }
   }
   @Override
   public void onAnimationStart(final Animation animation) {
      if (animations != null) {
         animations.add(animation);
      }
   }
}

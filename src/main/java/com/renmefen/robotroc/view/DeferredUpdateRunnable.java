/*
 * Once run, usually after being posted, tells the owner's game controller that the current phase
 * is complete.
 */
package com.renmefen.robotroc.view;

class DeferredUpdateRunnable implements Runnable {
   final BaseBoardView owner;
   DeferredUpdateRunnable(BaseBoardView theOwner) {
      super();
      owner = theOwner;
   }
   @Override
   public void run() {
      owner.gameController.onPhaseComplete();
   }

}

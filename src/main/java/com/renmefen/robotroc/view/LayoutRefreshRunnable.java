/*
 * Lets a SingleRowCardLayout rebuild of cards be posted to a message queue and run later.
 */
package com.renmefen.robotroc.view;

class LayoutRefreshRunnable implements Runnable {
   final SingleRowCardLayout layout;
   LayoutRefreshRunnable(SingleRowCardLayout theLayout) {
      super();
      layout = theLayout;
   }
   @Override
   public void run() {
      layout.rebuildCards();
   }
}

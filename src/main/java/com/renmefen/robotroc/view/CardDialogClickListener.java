/*
 * Click handler that closes its dialog.
 */
package com.renmefen.robotroc.view;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog on any click. The owner reference is held but unused.
 */
class CardDialogClickListener implements View.OnClickListener {
   private final Dialog dialog;
   final BaseBoardView owner;
   CardDialogClickListener(BaseBoardView theOwner, Dialog theDialog) {
      super();
      owner = theOwner;
      dialog = theDialog;
   }
   @Override
   public void onClick(final View v) {
      // The clicked view v is not consulted, so every view wired to this listener closes the
      // dialog.
      dialog.dismiss();
   }
   
}

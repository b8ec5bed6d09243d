/*
 * Handles the end of a purchase flow. It enables the full version on a "full_version" purchase or
 * on response code 7, and always ends by refreshing the upgrade buttons.
 */
package com.renmefen.robotroc;

import android.util.Log;

import com.renmefen.iab.BillingResult;
import com.renmefen.iab.Purchase;
import com.renmefen.iab.PurchaseFinishedListener;

class PurchaseListener implements PurchaseFinishedListener {
    final MainMenuActivity activity;

    PurchaseListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {

        // Response code 7 counts as success even when the result reports failure. Because the code
        // is checked first, purchase is not dereferenced in that case, and the thanks message
        // appears only for a real success.
        if (!result.isFailure() || result.getResponse() == 7) {
            Log.d(MainMenuActivity.TAG, "Purchase successful.");
            if (result.getResponse() == 7 || purchase.getSku().equals("full_version")) {
                if (!result.isFailure()) {
                    this.activity.showMessage(this.activity.getText(ResourceIds.thanks_for_buying));
                }
                this.activity.fullVersionEnabled = true;
                this.activity.purchase = purchase;
                this.activity.setCachedVersion(true);
            }
            this.activity.updateUpgradeButtons();
            return;
        }
        // Response code 1 is not logged as an error.
        if (result.getResponse() != 1) {
            this.activity.logError("Error purchasing: " + result);
        }
        this.activity.updateUpgradeButtons();
    }
}

/*
 * Handles the billing inventory reply. On success it records whether a "full_version" purchase
 * exists, caches that flag and refreshes the upgrade buttons. On failure it only refreshes the
 * buttons, leaving the stored purchase state as it was.
 */
package com.renmefen.robotroc;

import com.renmefen.iab.BillingResult;
import com.renmefen.iab.InventoryReceivedListener;
import com.renmefen.iab.PurchaseInventory;

class InventoryListener implements InventoryReceivedListener {
    final MainMenuActivity activity;

    InventoryListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryReceived(BillingResult result, PurchaseInventory inventory) {

        if (result.isFailure()) {
            this.activity.updateUpgradeButtons();
        } else {
            this.activity.purchase = inventory.getPurchase("full_version");
            this.activity.fullVersionEnabled = this.activity.purchase != null;
            this.activity.setCachedVersion(this.activity.fullVersionEnabled);
            this.activity.updateUpgradeButtons();
        }
    }
}

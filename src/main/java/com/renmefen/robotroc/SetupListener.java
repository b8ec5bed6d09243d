/*
 * Handles billing setup completion. On success it asks the helper to query inventory with the
 * activity's inventory listener, which continues the flow. On failure it refreshes the upgrade
 * buttons, logging an error unless the response code is 3.
 */
package com.renmefen.robotroc;

import android.util.Log;

import com.renmefen.iab.BillingResult;
import com.renmefen.iab.SetupFinishedListener;

class SetupListener implements SetupFinishedListener {
    final MainMenuActivity activity;

    SetupListener(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            if (result.getResponse() != 3) {
                this.activity.logError("Problem setting up in-app billing: " + result);
            }
            this.activity.updateUpgradeButtons();
            return;
        }
        Log.d(MainMenuActivity.TAG, "Setup successful, querying inventory.");
        this.activity.iabHelper.queryInventory(this.activity.inventoryListener);
    }
}

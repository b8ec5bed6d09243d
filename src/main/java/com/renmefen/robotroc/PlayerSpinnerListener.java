/*
 * Forwards every selection event from one player's spinner, including the nothing-selected case,
 * to SetupActivity.onPlayerChanged with the slot it was built for, so the activity re-reads that
 * slot either way.
 */
package com.renmefen.robotroc;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class PlayerSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SetupActivity setupActivity;
    private final PlayerSlot playerSlot;

    PlayerSpinnerListener(SetupActivity setupActivity, PlayerSlot playerSlot) {
        this.setupActivity = setupActivity;
        this.playerSlot = playerSlot;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        setupActivity.onPlayerChanged(playerSlot);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d(SetupActivity.className, "Nothing selected");
        setupActivity.onPlayerChanged(playerSlot);
    }
}

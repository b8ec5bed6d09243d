/*
 * Ties one player's spinner and identity button to the owning SetupActivity. It translates between
 * spinner positions and PlayerType values through that activity's currentOptions map, which is
 * keyed by position.
 */
package com.renmefen.robotroc;

import android.widget.Spinner;

import com.renmefen.common.GameException;
import com.renmefen.robotroc.game.PlayerType;
import com.renmefen.robotroc.view.PlayerIdentityButton;

import java.util.Iterator;
import java.util.Map;

class PlayerSlot {
    final SetupActivity setupActivity;

    PlayerSlot(SetupActivity setupActivity) {
        this.setupActivity = setupActivity;
    }
    public Spinner spinner;
    public PlayerIdentityButton identityButton;

    /**
     * Reverse lookup: returns the position key of the first entry whose value is the same object
     * as target; a type that is not offered throws GameException.
     */
    int indexOfType(PlayerType target) {
        Iterator it = setupActivity.currentOptions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            if (pairs.getValue() == target) {
                return (int) pairs.getKey();
            }
        }
        throw new GameException("Unhandled type " + target);
    }

    /**
     * Returns null before a spinner is attached; a position with no mapped type throws rather than
     * returning null.
     */
    PlayerType getSelectedType() {
        if (spinner == null) {
            return null;
        } else {
            int pos = spinner.getSelectedItemPosition();
            PlayerType rv = (PlayerType) setupActivity.currentOptions.get(pos);
            if (rv == null) {
                throw new GameException("Unhandled position " + pos);
            } else {
                return rv;
            }
        }
    }
}

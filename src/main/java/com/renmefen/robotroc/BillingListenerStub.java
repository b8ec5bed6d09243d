/*
 * Holds the menu activity as a ConsumeListener and adds no behavior of its own.
 */
package com.renmefen.robotroc;

import com.renmefen.iab.ConsumeListener;

class BillingListenerStub implements ConsumeListener {
    final MainMenuActivity activity;

    BillingListenerStub(MainMenuActivity activity) {
        this.activity = activity;
    }
}

/*
 * Callback receiving the result of billing setup.
 */
package com.renmefen.iab;

/** Told once when billing setup has finished, whether it succeeded or not. */
public interface SetupFinishedListener {

	void onSetupFinished(BillingResult result);

}

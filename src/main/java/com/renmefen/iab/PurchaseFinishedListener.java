/*
 * Callback receiving the outcome of a purchase flow together with the purchase.
 */
package com.renmefen.iab;

/** Told when a purchase flow ends. The purchase is null when the result is a failure. */
public interface PurchaseFinishedListener {

	void onPurchaseFinished(BillingResult result, Purchase purchase);

}

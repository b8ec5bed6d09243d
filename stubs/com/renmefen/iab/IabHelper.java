/*
 * Stand-in for the app store's in-app billing client. There is no store on these machines and
 * billing services are not rebuilt, so this class talks to nothing and always answers unpaid:
 * - startSetup reports response 3 (billing unavailable);
 * - queryInventory and launchPurchaseFlow throw IllegalStateException until a setup succeeded;
 * - a purchase is never granted.
 * Only a test's own call to setBillingAvailable or setOwned changes these answers; nothing in
 * src/main calls them. Listeners are called before the method that reports to them returns.
 */
package com.renmefen.iab;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {
	static final String TAG = IabHelper.class.getCanonicalName();

	static final int RESPONSE_OK = 0;
	static final int RESPONSE_USER_CANCELED = 1;
	static final int RESPONSE_BILLING_UNAVAILABLE = 3;
	static final int RESPONSE_ITEM_ALREADY_OWNED = 7;

	static final String ITEM_TYPE_INAPP = "inapp";

	boolean debugLogging;

	/** Set only by a test, through setBillingAvailable. */
	boolean billingAvailable;

	/** Whether the last startSetup succeeded; cleared by dispose. */
	boolean setupDone;

	/** SKUs that a test marked owned through setOwned. */
	Set<String> ownedSkus = new HashSet<String>();

	/** The purchase flow waiting for its activity result, if any. */
	PurchaseFinishedListener pendingListener;
	int pendingRequestCode;

	/**
	 * Neither argument is used: there is no store to bind to and no signature to verify.
	 */
	public IabHelper(Context context, String key) {
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	/**
	 * Test hook: makes the next startSetup succeed (true) or report billing unavailable (false,
	 * the default).
	 */
	public void setBillingAvailable(boolean available) {
		billingAvailable = available;
	}

	/**
	 * Test hook: marks an SKU owned, so queryInventory lists it and a purchase flow for it
	 * reports response 7, item already owned.
	 */
	public void setOwned(String sku) {
		ownedSkus.add(sku);
	}

	/** Reports response 0 if a test made billing available, otherwise response 3. */
	public void startSetup(SetupFinishedListener listener) {
		setupDone = billingAvailable;
		BillingResult result = setupDone ? new BillingResult(RESPONSE_OK, "Setup successful.")
				: new BillingResult(RESPONSE_BILLING_UNAVAILABLE,
						"Billing unavailable: there is no store.");
		logDebug("startSetup: " + result);
		if (listener != null) {
			listener.onSetupFinished(result);
		}
	}

	/** Reports an inventory holding a purchase for each SKU a test marked owned. */
	public void queryInventory(InventoryReceivedListener listener) {
		checkSetupDone("queryInventory");
		PurchaseInventory inventory = new PurchaseInventory();
		for (Iterator<String> i = ownedSkus.iterator(); i.hasNext();) {
			inventory.addPurchase(ownedPurchase(i.next()));
		}
		logDebug("queryInventory: " + ownedSkus.size() + " owned");
		listener.onInventoryReceived(new BillingResult(RESPONSE_OK, "Inventory received."),
				inventory);
	}

	/**
	 * Never grants. For an SKU a test marked owned it reports response 7 at once. Otherwise no
	 * store screen opens; the flow waits for handleActivityResult with its request code, which
	 * reports it cancelled (response 1).
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseFinishedListener listener, String payload) {
		checkSetupDone("launchPurchaseFlow");
		if (pendingListener != null) {
			throw new IllegalStateException("A purchase flow is already in progress.");
		}
		if (ownedSkus.contains(sku)) {
			logDebug("launchPurchaseFlow: " + sku + " already owned");
			listener.onPurchaseFinished(new BillingResult(RESPONSE_ITEM_ALREADY_OWNED,
					"Item already owned."), null);
			return;
		}
		logDebug("launchPurchaseFlow: " + sku + " waits for request code " + requestCode);
		pendingListener = listener;
		pendingRequestCode = requestCode;
	}

	/**
	 * Returns false when no purchase flow waits for this request code. Otherwise the flow ends
	 * cancelled, whatever the result code, since nothing was paid.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (pendingListener == null || requestCode != pendingRequestCode) {
			return false;
		}
		PurchaseFinishedListener listener = pendingListener;
		pendingListener = null;
		logDebug("handleActivityResult: request code " + requestCode + " cancelled");
		listener.onPurchaseFinished(new BillingResult(RESPONSE_USER_CANCELED,
				"Purchase cancelled: nothing was paid."), null);
		return true;
	}

	/** Forgets the pending purchase flow's listener and the setup. */
	public void dispose() {
		pendingListener = null;
		setupDone = false;
	}

	private void checkSetupDone(String operation) {
		if (!setupDone) {
			throw new IllegalStateException("Billing is not set up; cannot " + operation + ".");
		}
	}

	private Purchase ownedPurchase(String sku) {
		try {
			return new Purchase(ITEM_TYPE_INAPP, "{\"productId\":" + JSONObject.quote(sku) + "}");
		} catch (JSONException ex) {
			// The JSON is built above from a quoted string, so it is always well formed.
			throw new IllegalStateException(ex);
		}
	}

	private void logDebug(String text) {
		if (debugLogging) {
			Log.d(TAG, text);
		}
	}

}

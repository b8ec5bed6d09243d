/*
 * Callback receiving the outcome of an inventory query together with the inventory.
 */
package com.renmefen.iab;

/** Told when an inventory query ends. The inventory is null when the result is a failure. */
public interface InventoryReceivedListener {

	void onInventoryReceived(BillingResult result, PurchaseInventory inventory);

}

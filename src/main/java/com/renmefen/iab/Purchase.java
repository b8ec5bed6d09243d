/*
 * Keeps only the item type and the SKU read from the purchase JSON; the rest of the JSON is
 * dropped after construction.
 */
package com.renmefen.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: the item type and the purchase JSON, whose productId is
 * the SKU.
 */
public class Purchase {

	String itemType;
	String sku;

	/**
	 * A missing productId becomes an empty SKU through optString, so only malformed JSON throws.
	 */
	public Purchase(String itemType, String json) throws JSONException {
		this.itemType = itemType;
		// Malformed JSON throws JSONException here, before sku is set.
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
	}

	public String getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}

}

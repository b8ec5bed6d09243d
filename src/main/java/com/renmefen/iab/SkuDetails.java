/*
 * Parses one product-details JSON string into its fields and keeps the raw text and item type.
 * Missing keys become empty strings through optString, and malformed JSON makes the constructor
 * throw JSONException.
 */
package com.renmefen.iab;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

	String itemType;
	String json;

	String productId;
	String type;
	String price;
	String title;
	String description;

	public SkuDetails(String itemType, String json) throws JSONException {
		this.itemType = itemType;
		this.json = json;
		JSONObject o = new JSONObject(json);
		productId = o.optString("productId");
		type = o.optString("type");
		price = o.optString("price");
		title = o.optString("title");
		description = o.optString("description");
	}

	public String getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + json;
	}

}

/*
 * Keeps purchases keyed by SKU and SKU details keyed by product id, filled through the
 * package-private add methods. Callers look a purchase up by SKU or list purchases by item type.
 */
package com.renmefen.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PurchaseInventory {
	Map skuDetails = new HashMap();
	Map purchases = new HashMap();

	PurchaseInventory() {
	}

	void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}

	void addSkuDetails(SkuDetails s) {
		skuDetails.put(s.getProductId(), s);
	}

	public Purchase getPurchase(String sku) {
		return (Purchase) purchases.get(sku);
	}

	/**
	 * Collects the SKU of each purchase whose item type equals type; the order follows HashMap
	 * iteration and is not defined.
	 */
	List getPurchaseSkus(String type) {
		List r = new ArrayList();
		for (Iterator i = purchases.values().iterator(); i.hasNext();) {
			Purchase p = (Purchase) i.next();
			if (p.getItemType().equals(type)) {
				r.add(p.getSku());
			}
		}
		return r;
	}

}

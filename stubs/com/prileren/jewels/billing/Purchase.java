// Stand-in for the store-billing client's record of a purchase.
package com.prileren.jewels.billing;

public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}

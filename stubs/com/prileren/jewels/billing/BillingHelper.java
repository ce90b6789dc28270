// Stand-in for the store-billing client (in-app billing helper). Nothing is bought through it: it
// handles no activity result, and a consume answers unpaid.
package com.prileren.jewels.billing;

import android.content.Context;
import android.content.Intent;

public class BillingHelper {

	public interface PurchaseListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public interface ConsumeListener {
		void onConsumeFinished(Purchase purchase, BillingResult result);
	}

	public BillingHelper(Context context) {
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(Purchase purchase, ConsumeListener listener) {
		listener.onConsumeFinished(purchase, new BillingResult(false, "Not paid."));
	}

	public void dispose() {
	}
}

// Stand-in for the carrier billing SDK's entry point (com.payment). The SDK's own exit dialog is not
// rebuilt: onBackPressed only logs the call.
package com.payment;

import android.content.Context;
import android.util.Log;

import com.payment.listener.PaymentListener;

public class PaymentSdk {

	public static void onBackPressed(Context context, PaymentListener listener) {
		Log.i("PaymentSdk", "onBackPressed");
	}
}

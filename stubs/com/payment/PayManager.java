// Stand-in for the carrier billing SDK's PayManager (com.payment). It charges nothing: pay() answers
// unpaid through the registered listener's onPayCancel. Only a test's own call to
// setPaySucceeds(true) makes it answer onPaySuccess.
package com.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PayManager {

	private static boolean paySucceeds = false;

	private static PayListeners.OnPayListener listener;

	public static void setPaySucceeds(boolean succeeds) {
		paySucceeds = succeeds;
	}

	public static void init(Context context) {
	}

	public static void onCreate(Activity activity, PayListeners.OnPayListener payListener) {
		listener = payListener;
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void pay(Context context, PayOrder order, boolean enabled) {
		if (paySucceeds) {
			listener.onPaySuccess(order);
		} else {
			listener.onPayCancel(order);
		}
	}
}

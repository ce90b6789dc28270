// Stand-in for the carrier billing SDK's listener types (com.payment).
package com.payment;

public class PayListeners {

	public interface OnPayListener {
		void onPaySuccess(PayOrder order);

		void onPayFailed(PayOrder order, int errorCode);

		void onPayCancel(PayOrder order);
	}
}

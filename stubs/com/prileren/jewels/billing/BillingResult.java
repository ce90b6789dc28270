// Stand-in for the store-billing client's result of a request.
package com.prileren.jewels.billing;

public class BillingResult {

	private final boolean success;

	private final String message;

	public BillingResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}

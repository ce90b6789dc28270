// Replacement for the pay client SDK's ApkCheckException (com.mellario.pay): a failed check of a
// local pay client APK, with its error code.
package com.mellario.pay;

public class ApkCheckException extends Exception {

	public final int errorCode;

	public ApkCheckException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
}

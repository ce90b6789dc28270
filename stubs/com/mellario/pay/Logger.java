// Replacement for the pay client SDK's Logger (com.mellario.pay): a tag for android.util.Log.
package com.mellario.pay;

public class Logger {

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(String tag) {
		return new Logger(tag);
	}
}

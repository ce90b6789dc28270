// Stand-in for Umeng's game analytics agent: each call is logged and nothing else.
package com.umeng.analytics.game;

import android.util.Log;

public class UMGameAgent {

	private static final String TAG = "UMGameAgent";

	/**
	 * Umeng's own agent records this call as a payment event in the app's analytics; here the
	 * values only reach the log.
	 */
	public static void pay(double money, String item, int number, double price, int source) {
		Log.i(TAG, "pay " + money + " " + item + " x" + number + " " + price + " " + source);
	}

	public static void pay(double money, double coin, int source) {
		Log.i(TAG, "pay " + money + " " + coin + " " + source);
	}

	public static void startLevel(String level) {
		Log.i(TAG, "startLevel " + level);
	}

	public static void finishLevel(String level) {
		Log.i(TAG, "finishLevel " + level);
	}

	public static void failLevel(String level) {
		Log.i(TAG, "failLevel " + level);
	}
}

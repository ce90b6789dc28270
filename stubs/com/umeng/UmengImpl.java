// Stand-in for the Umeng analytics and update SDK wrapper: each call is logged and nothing else.
package com.umeng;

import android.content.Context;
import android.util.Log;

public class UmengImpl {

	private static final String TAG = "UmengImpl";

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void update(Context context) {
		Log.i(TAG, "update");
	}

	public static class OnlineConfig {

		public static void init(Context context) {
			Log.i(TAG, "OnlineConfig.init");
		}
	}

	public static class Analytics {

		public static void onResume(Context context) {
			Log.i(TAG, "Analytics.onResume");
		}

		public static void onPause(Context context) {
			Log.i(TAG, "Analytics.onPause");
		}
	}
}

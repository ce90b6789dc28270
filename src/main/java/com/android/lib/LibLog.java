/*
 * Keeps the debug switch and tag in static fields, so one setDebug or setTag call changes every
 * later log call in the process.
 */
package com.android.lib;

import android.util.Log;

/**
 * Writes to android.util.Log under one tag, and only when debug is set.
 */
public class LibLog {

	private static boolean debug = false;

	private static String tag = "LibLog";

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void setTag(String logTag) {
		tag = logTag;
	}

	public static void log(String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}
}

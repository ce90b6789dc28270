/*
 * Static helpers for the build. The channel comes from manifest meta-data through ConfigReader.
 * isTest and getString read no state and return a fixed or unchanged value.
 */
package com.android.lib;

import android.content.Context;

import com.android.lib.util.config.ConfigReader;

public class LibUtil {

	/**
	 * The channel the build was published on, from the application meta-data UMENG_CHANNEL; "" when
	 * absent.
	 */
	public static String getChannelId(Context context) {
		return ConfigReader.getString(context, "UMENG_CHANNEL");
	}

	/**
	 * Whether the channel may run a charging build unlicensed. No channel may, so this refuses
	 * every one.
	 */
	public static boolean isTest(String channelId, int type) {
		// Neither argument is read.
		return false;
	}

	/**
	 * Returns the value as it is written: nothing is decoded here.
	 */
	public static String getString(String value) {
		return value;
	}
}

/*
 * Looks up manifest meta-data through the package manager on every call, with no caching, and
 * turns every failure into an empty string.
 */
package com.android.lib.util.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's <meta-data> values from the manifest.
 */
public class ConfigReader {

	/**
	 * The value of the application meta-data named key; "" when it is absent.
	 */
	public static String getString(Context context, String key) {
		Bundle metaData = null;
		try {
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// metaData is null when the lookup failed or the application declares no meta-data.
		// Bundle.getString also falls back to the default when the stored value is not a string,
		// so a channel written as a bare number reads as "".
		return metaData == null ? "" : metaData.getString(key, "");
	}
}

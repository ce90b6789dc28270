// Replacement for the pay client SDK's PackageInfoHelper (com.mellario.pay): looks up the installed
// pay client and plugin through Android's PackageManager, and names their APK files.
package com.mellario.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoHelper {

	private static final String CLIENT_PACKAGE = "com.mellario.pay.client";

	private static final String PLUGIN_PACKAGE = "com.mellario.pay.plugin";

	private static int clientVersion;

	/**
	 * The installed pay client, or null when it is not installed. Its version code is kept for
	 * getClientVersion.
	 */
	public static PackageInfo getClientInfo(Context context) {
		PackageInfo info = getInstalled(context, CLIENT_PACKAGE);
		if (info != null) {
			clientVersion = info.versionCode;
		}
		return info;
	}

	/**
	 * The version code of the installed client, as last read by getClientInfo.
	 */
	public static int getClientVersion() {
		return clientVersion;
	}

	public static String getClientApkName() {
		return CLIENT_PACKAGE + ".apk";
	}

	public static PackageInfo getPluginInfo(Context context) {
		return getInstalled(context, PLUGIN_PACKAGE);
	}

	public static String getPluginApkName() {
		return PLUGIN_PACKAGE + ".apk";
	}

	private static PackageInfo getInstalled(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}

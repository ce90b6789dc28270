// Replacement for the pay client SDK's ApkPathStore (com.mellario.pay): keeps the pay client and
// plugin APKs in the app's files folder, copied there from the app's assets.
package com.mellario.pay;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ApkPathStore {

	public static String getClientPath(Context context) {
		return getPath(context, PackageInfoHelper.getClientApkName());
	}

	public static void prepareClient(Context context, String apkName) {
		prepare(context, apkName);
	}

	public static String getPluginPath(Context context) {
		return getPath(context, PackageInfoHelper.getPluginApkName());
	}

	public static void preparePlugin(Context context) {
		prepare(context, PackageInfoHelper.getPluginApkName());
	}

	/**
	 * The stored APK's path, or null when it has not been stored.
	 */
	private static String getPath(Context context, String apkName) {
		File file = new File(context.getFilesDir(), apkName);
		return file.isFile() ? file.getPath() : null;
	}

	/**
	 * Copies the asset apkName into the files folder. When the app has no such asset nothing is
	 * stored, and getPath stays null.
	 */
	private static void prepare(Context context, String apkName) {
		File file = new File(context.getFilesDir(), apkName);
		try (InputStream in = context.getAssets().open(apkName);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			file.delete();
		}
	}
}

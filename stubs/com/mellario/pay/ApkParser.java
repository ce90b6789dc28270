// Replacement for the pay client SDK's ApkParser (com.mellario.pay): reads an APK file's signatures
// and version code with Android's PackageManager.
package com.mellario.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkParser {

	/**
	 * The package in the APK file at path, or null when it cannot be read.
	 */
	public static ParsedPackage parse(Context context, String path, String apkName) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path,
				PackageManager.GET_SIGNATURES);
		if (info == null) {
			return null;
		}
		ParsedPackage pkg = new ParsedPackage();
		pkg.signatures = info.signatures;
		pkg.versionCode = info.versionCode;
		return pkg;
	}
}

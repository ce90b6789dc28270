// Replacement for the pay client SDK's ParsedPackage (com.mellario.pay): what ApkParser read from an
// APK file.
package com.mellario.pay;

import android.content.pm.Signature;

public class ParsedPackage {
	public Signature[] signatures;
	public int versionCode;
}

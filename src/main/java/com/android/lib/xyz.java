package com.android.lib;

import com.prileren.jewels.data.VerConfig;

/**
 * LibConfigReader reads these fields by name through reflection, so renaming them or making them
 * non-public makes its getters fall back to defaults.
 */
public class xyz {
	public static final String LOG_TAG = "frozen";

	// Umeng game sdk support, 是否要开通友盟游戏SDK支持
	public static final boolean UMENG_GAME_SDK_SUPPORT = true;
	
	public static final boolean IS_MELLARIO_CUSTOM_UI = true;

	// SKYMOBI参数
	public static boolean PAYMENT_MELLARIO_SUPPORT = false;

	public static String MELLARIO_MERCHANT_ID = "76645";

	public static String MELLARIO_MERCHANT_PWD = "9i8&9wmulb170";

	public static String MELLARIO_APPID = "YOUR_MELLARIO_APPID";

	public static final String MELLARIO_SYSTEMID = "300024";

	public static final String MELLARIO_GAMETYPE = "0";

	public static final String MELLARIO_PAYTYPE = "1";

	// MOGO参数
	public static final String MOGO_APPID = "YOUR_MOGO_APPID";

	public static final int MOGO_OFFER_COUNT = 5;

	// MMBilling参数
	public static String MMBILLING_APPID;

	public static String MMBILLING_APPKEY;

	/**
	 * Must run before the version-specific values are read. VerConfig.version picks which Mellario
	 * or MMBilling values are set. Versions that match no branch keep the field defaults, and the
	 * MMBILLING fields then stay null.
	 */
	public static void init() {
		if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_MELLARIO_ZHIYIFU
				|| VerConfig.version == VerConfig.FROZEN_VERSION.VER_MELLARIO_DAIJI
				|| VerConfig.version == VerConfig.FROZEN_VERSION.VER_MELLARIO_DAIJI_NO_EXITGIFT) {
			xyz.MELLARIO_MERCHANT_ID = "76645";
			xyz.MELLARIO_MERCHANT_PWD = "9i8&9wmulb170";
			xyz.MELLARIO_APPID = "YOUR_MELLARIO_APPID";
		} else if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_MELLARIO_ZHIYIFU_TIANXU
				|| VerConfig.version == VerConfig.FROZEN_VERSION.VER_MELLARIO_DAIJI_TIANXU) {
			xyz.MELLARIO_MERCHANT_ID = "16145";
			xyz.MELLARIO_MERCHANT_PWD = "*h&f&jljhu&i^lVlfJ";
			xyz.MELLARIO_APPID = "YOUR_MELLARIO_TIANXU_APPID";
		} else if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_MMBILLING) {
			MMBILLING_APPID = "YOUR_MMBILLING_APPID";
			MMBILLING_APPKEY = "YOUR_MMBILLING_APPKEY";
		}
	}
}

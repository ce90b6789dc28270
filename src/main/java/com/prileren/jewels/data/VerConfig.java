/*
 * Holds the build variant and feature switches as static state. init reads the FROZEN_VERSION
 * config string, matches it case-insensitively against the known variant names, sets the enum and
 * the switches for that variant, then calls xyz.init. Each branch sets only the switches it names,
 * and the rest keep their current values. A second init call can therefore carry over flags such
 * as clearMode or exitGiftEnabled from the first.
 */
package com.prileren.jewels.data;

import android.content.Context;

import com.android.lib.util.config.ConfigReader;
import com.android.lib.xyz;

public class VerConfig {
	/**
	 * These defaults equal what frozen_mellario_zhiyifu produces, and they remain for any
	 * unrecognised value.
	 */
	public static FROZEN_VERSION version = FROZEN_VERSION.VER_MELLARIO_ZHIYIFU;

	public static boolean chargeEnabled = true;

	public static boolean clearMode = false;

	public static boolean payEnabled = false;

	public static boolean daijiMode = false;

	public static boolean exitTipEnabled = false;

	public static boolean telecomLimited = false;

	public static boolean exitGiftEnabled = true;

	/**
	 * 初始化版本信息
	 */
	public static void init(Context context) {
		loadVersion(context);

		// Runs after loadVersion, so the version and switches are already set when it is called.
		xyz.init();
	}

	// 按 FROZEN_VERSION 配置设置版本及各开关
	private static void loadVersion(Context context) {
		String ver = ConfigReader.getString(context, "FROZEN_VERSION");

		if (ver.equalsIgnoreCase("frozen_mellario_zhiyifu")) {
			version = FROZEN_VERSION.VER_MELLARIO_ZHIYIFU;
			daijiMode = false;
		}
		else if (ver.equalsIgnoreCase("frozen_mellario_daiji")) {
			version = FROZEN_VERSION.VER_MELLARIO_DAIJI;
			daijiMode = true;
		}
		else if (ver.equalsIgnoreCase("frozen_mellario_daiji_no_exitgift")) {
			version = FROZEN_VERSION.VER_MELLARIO_DAIJI_NO_EXITGIFT;
			daijiMode = true;
			exitGiftEnabled = false;
		}
		else if (ver.equalsIgnoreCase("frozen_mellario_daiji_clear")) {
			// This shares the version value of frozen_mellario_daiji, so only clearMode tells the
			// two apart.
			version = FROZEN_VERSION.VER_MELLARIO_DAIJI;
			daijiMode = true;
			clearMode = true;
		}
		else if (ver.equalsIgnoreCase("frozen_mellario_zhiyifu_tianxu")) {
			version = FROZEN_VERSION.VER_MELLARIO_ZHIYIFU_TIANXU;
			daijiMode = false;
		}
		else if (ver.equalsIgnoreCase("frozen_mellario_daiji_tianxu")) {
			version = FROZEN_VERSION.VER_MELLARIO_DAIJI_TIANXU;
			daijiMode = true;
		}
		else if (ver.equalsIgnoreCase("frozen_cmgc")) {
			// The four billing variants (cmgc, mmbilling, unicom, telecom) all turn charging off
			// and payment on, and only cmgc and telecom also enable the exit tip.
			version = FROZEN_VERSION.VER_CMGC;
			chargeEnabled = false;
			daijiMode = true;
			payEnabled = true;
			exitTipEnabled = true;
		}
		else if (ver.equalsIgnoreCase("frozen_mmbilling")) {
			version = FROZEN_VERSION.VER_MMBILLING;
			chargeEnabled = false;
			daijiMode = true;
			payEnabled = true;
		}
		else if (ver.equalsIgnoreCase("frozen_unicom")) {
			version = FROZEN_VERSION.VER_UNICOM;
			chargeEnabled = false;
			daijiMode = true;
			payEnabled = true;
		}
		else if (ver.equalsIgnoreCase("frozen_telecom")) {
			// The only variant that sets telecomLimited.
			version = FROZEN_VERSION.VER_TELECOM;
			chargeEnabled = false;
			daijiMode = true;
			payEnabled = true;
			exitTipEnabled = true;
			telecomLimited = true;
		}
		else if (ver.equalsIgnoreCase("frozen_english")) {
			version = FROZEN_VERSION.VER_ENGLISH;
			daijiMode = true;
		}
	}

	public static enum FROZEN_VERSION {
		VER_MELLARIO_ZHIYIFU, VER_MELLARIO_DAIJI, VER_MELLARIO_DAIJI_NO_EXITGIFT, VER_MELLARIO_ZHIYIFU_TIANXU, VER_MELLARIO_DAIJI_TIANXU, VER_MMBILLING, VER_TELECOM, VER_UNICOM, VER_CMGC, VER_ENGLISH
	}
}

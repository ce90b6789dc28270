/*
 * Reads build and payment settings at run time through reflection. The static block loads
 * com.android.lib.xyz once into configClass. Each getter then reads one public static field from
 * that class. When the class or the field cannot be read, a getter falls back to false or an empty
 * string. isDebugBuild works on its own: it looks up the app's generated BuildConfig by package
 * name.
 */
package com.android.lib.reflect;

import android.content.Context;

import com.android.lib.LibUtil;
import com.android.lib.StringUtils;

public class LibConfigReader {

	/**
	 * Stays null if the lookup in the static block fails. The field getters test it and return
	 * their default without touching reflection.
	 */
	private static Class<?> configClass = null;

	static{
		try {
			configClass = Class.forName("com.android.lib.xyz");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static boolean isDebugBuild(Context context){
		String pkgName = context.getPackageName();
		// For package com.example.app this gives com.example.app.BuildConfig. If BuildConfig sits
		// under some other package, the lookup fails and the result stays false.
		String buildConfigName = pkgName + ".BuildConfig";
		boolean result = false;
		try {
			Class<?> clz = Class.forName(buildConfigName);
			if(clz != null){
				// Passing null as the target reads the static DEBUG field.
				result = clz.getDeclaredField("DEBUG").getBoolean(null);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getLogTag(){
		String result = "";
		if(configClass != null){
			try {
				// getField finds only public fields. A missing field or a value that is not a
				// String is caught, and the empty default is returned.
				result = (String)configClass.getField("LOG_TAG").get(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static boolean isMellarioCustomUi(){
		boolean result = false;
		if(configClass != null){
			try {
				result = configClass.getField("IS_MELLARIO_CUSTOM_UI").getBoolean(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static String getMellarioMerchantId(){
		String result = "";
		if(configClass != null){
			try {
				result = (String) configClass.getField("MELLARIO_MERCHANT_ID").get(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only a non-empty value is passed through LibUtil.getString; an empty default is returned
		// unchanged.
		result = StringUtils.isEmpty(result) ? result : LibUtil.getString(result);
		return result;
	}
	
	public static String getMellarioMerchantPwd(){
		String result = "";
		if(configClass != null){
			try {
				result = (String) configClass.getField("MELLARIO_MERCHANT_PWD").get(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Same conversion as the merchant id above.
		result = StringUtils.isEmpty(result) ? result : LibUtil.getString(result);
		return result;
	}
	
	public static String getMellarioAppId(){
		String result = "";
		if(configClass != null){
			try {
				result = (String) configClass.getField("MELLARIO_APPID").get(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static String getMellarioSystemId(){
		String result = "";
		if(configClass != null){
			try {
				result = (String) configClass.getField("MELLARIO_SYSTEMID").get(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static String getMellarioGameType(){
		String result = "";
		if(configClass != null){
			try {
				result = (String) configClass.getField("MELLARIO_GAMETYPE").get(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static String getMellarioPayType(){
		String result = "";
		if(configClass != null){
			try {
				result = (String) configClass.getField("MELLARIO_PAYTYPE").get(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	// 友盟游戏计费sdk是否支持
	public static boolean isUmengGameSdkSupport(){
		boolean result = false;
		if(configClass != null){
			try {
				result = configClass.getField("UMENG_GAME_SDK_SUPPORT").getBoolean(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}

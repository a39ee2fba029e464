/*
 * Static wrapper over a single private preferences file. The SharedPreferences handle is fetched
 * on the first call, from whatever context is passed, and every call reuses it.
 */
package com.melnovan.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnovan.common.Md5Util;

public class SharedPrefs {

	/**
	 * The file name is the MD5 of a fixed string, computed once at class load.
	 */
	private static final String prefsName = Md5Util.md5("freshqiao");
	private static SharedPreferences prefs;

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return prefs.getBoolean(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return prefs.getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		// commit writes synchronously and blocks the caller until the write finishes.
		prefs.edit().putString(key, value).commit();
	}
	
	public static void putBoolean(Context context, String key, boolean value) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		prefs.edit().putBoolean(key, value).commit();
	}

}

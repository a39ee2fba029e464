/*
 * Shared static key names for SharedPrefs, plus mutable app-wide flags and paths. None are final,
 * so any code can reassign them.
 */
package com.melnovan.config;

import android.os.Environment;

public class PrefKeys {
	
	public static String autoLoginKey = "isauto_path";
	public static String accountKey = "account";
	public static String passwordKey = "password";
	public static String loginStateKey = "islogin_path";
	public static String cancelLoginKey = "cancle_login_path";
	public static String privateKeyKey = "privateKey_path";
	public static String uidKey = "uid_path";
	/**
	 * TestActivity reads the value stored under this key as the uid request parameter.
	 */
	public static String priseIdKey = "priseid_path";
	public static Boolean autoLoginFlag = false;
	public static String deviceIdKey = "deviceid_path";
	public static String logDeviceIdKey = "logdeviceid_path";
	public static String problemUrlKey = "problemurl_path";
	public static Boolean debugFlag = false;
	public static Boolean pushRegisteredFlag = false;
	public static boolean enableLogFlag = false;
	public static boolean forceUpdateFlag = false;
	public static String pendingPath = "";
	public static boolean firstLaunchFlag = false;
	/**
	 * Resolved once at class load from the external storage root; welcomeImagePath is derived from
	 * it at the same time.
	 */
	public static String appDirPath = Environment.getExternalStorageDirectory()+ "/com.melnovan/";
	public static String welcomeImagePath = appDirPath +"welcome/welcome.png";
}

/*
 * Prints stack traces of HTTP errors behind a debug flag that is always true.
 */
package com.misarex.util;

public class HttpLog {
	
	public static String TAG = "OkHttpUtils";
	
	private static boolean debugEnabled = true;
	
	public static void logThrowable(Throwable te) {
		if (debugEnabled) {
			te.printStackTrace();
		}
	}
}

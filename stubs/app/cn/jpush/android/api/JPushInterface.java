package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JPush Android SDK's JPushInterface (the push SDK is not served here). It reaches
 * no push server: init gives this installation a registration id, kept in its own preferences, and
 * getRegistrationID returns it.
 */
public class JPushInterface {
	private static final String PREFS = "jpush_stand_in";
	private static final String KEY = "registration_id";
	private static boolean debugMode;

	/**
	 * Only stored here; in the SDK this switches on its debug logging.
	 */
	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains(KEY)) {
			// Unlike the SDK, whose id comes from its server, this is a random UUID of 32 hex
			// characters, made once and kept.
			prefs.edit().putString(KEY, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	/** "" until init has run, as the SDK answers before registration. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}
}

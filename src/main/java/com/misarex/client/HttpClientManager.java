package com.misarex.client;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient the app sends with; BaseApp sets it up at start.
 */
public class HttpClientManager {
	/**
	 * This is null until init runs. AppTest replaces it by reflection under the name "client".
	 */
	private static OkHttpClient client;

	public static void init(Context context) {
		client = new OkHttpClient.Builder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.build();
	}

	public static OkHttpClient getClient() {
		return client;
	}
}

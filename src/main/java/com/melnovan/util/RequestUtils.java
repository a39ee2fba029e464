package com.melnovan.util;

import android.content.Context;

import com.lzy.okgo.callback.AbsCallback;
import com.melnovan.common.Md5Util;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.misarex.client.HttpClientManager;
import com.misarex.util.HttpRequestUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests made with an AbsCallback: the parameters go in the query, the answer is converted on
 * OkHttp's thread and handed to the callback on the main thread.
 */
public class RequestUtils {

	/**
	 * The key sent as k beside the time t: md5 of the stored private key (the md5 of the password)
	 * followed by the time, as UrlBuilder signs a request without resource or payload.
	 */
	public static String createKey(Context context, Long timestamp) {
		return Md5Util.md5(SharedPrefs.getString(context, PrefKeys.privateKeyKey, "") + timestamp);
	}

	/**
	 * Each parameter becomes a single query value. LinkedHashMap keeps the iteration order of
	 * params in the URL.
	 */
	public static <T> void request(Context context, String url, Map<String, String> params, final AbsCallback<T> callback) {
		Map<String, List<String>> query = new LinkedHashMap<String, List<String>>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			query.put(entry.getKey(), Collections.singletonList(entry.getValue()));
		}
		Request request = new Request.Builder().url(HttpRequestUtils.appendQueryParams(url, query)).build();
		HttpClientManager.getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				error(callback, call, null, e);
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				try {
					// convertSuccess runs on OkHttp's thread, keeping parsing off the main thread.
					// If it throws, onError also gets the response.
					final T result = callback.convertSuccess(response);
					OkHttpUtils.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(result, call, response);
						}
					});
				} catch (Exception e) {
					error(callback, call, response, e);
				}
			}
		});
	}

	/**
	 * A network failure (response null) and a conversion failure both reach onError on the main
	 * thread.
	 */
	private static void error(final AbsCallback<?> callback, final Call call, final Response response, final Exception e) {
		OkHttpUtils.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, response, e);
			}
		});
	}
}

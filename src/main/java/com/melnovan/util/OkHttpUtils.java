/*
 * Sends GET or form-encoded POST requests through HttpClientManager's shared client and reports
 * the outcome on the main thread. Both entry points build a Request.Builder and hand it to send,
 * which enqueues the call. A transport error and a non-2xx status both arrive as onFailure.
 */
package com.melnovan.util;

import android.os.Handler;
import android.os.Looper;

import com.misarex.client.HttpClientManager;
import com.misarex.client.request.HttpRequest;
import com.misarex.util.HttpRequestUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET and form POST over OkHttp. The answer reaches the callback on the main thread,
 * since callbacks touch views.
 */
public class OkHttpUtils {
	/**
	 * Also used by RequestUtils to post its callbacks to the main thread.
	 */
	static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static abstract class Callback<T> {
		public abstract void onFailure(Exception e);

		public abstract void onSuccess(String response);
	}

	public static class Param {
		String name;
		String value;

		public Param(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	public static void get(String url, Callback<String> callback) {
		send(new Request.Builder().url(url), callback);
	}

	public static void post(String url, Callback<String> callback, List<Param> params) {
		HttpRequest request = new HttpRequest();
		// params must not be null; each name and value pair is copied into the request before
		// HttpRequestUtils turns them into a form body.
		for (Param param : params) {
			request.params.put(param.name, param.value);
		}
		send(HttpRequestUtils.buildFormBody(request).url(url), callback);
	}

	private static void send(Request.Builder builder, final Callback<String> callback) {
		HttpClientManager.getClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final int code = response.code();
				// The status and body are read here on OkHttp's worker thread, because reading the
				// body blocks. Only the code and the text are passed to the main thread.
				final String body = response.body().string();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Any 2xx counts as success, so 204 gives onSuccess with the body text. A
						// 404 becomes onFailure with an IOException reading "HTTP 404".
						if (code >= 200 && code < 300) {
							callback.onSuccess(body);
						} else {
							callback.onFailure(new IOException("HTTP " + code));
						}
					}
				});
			}
		});
	}
}

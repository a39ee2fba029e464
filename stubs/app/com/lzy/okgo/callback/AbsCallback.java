package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for OkGo 2's AbsCallback (OkGo is not served here), with the three methods the app
 * overrides. com.melnovan.util.RequestUtils drives it: convertSuccess on OkHttp's thread, then
 * onSuccess or onError on the main thread.
 */
public abstract class AbsCallback<T> {

	public abstract T convertSuccess(Response response) throws Exception;

	public abstract void onSuccess(T t, Call call, Response response);

	public void onError(Call call, Response response, Exception e) {
		if (e != null) {
			e.printStackTrace();
		}
	}
}

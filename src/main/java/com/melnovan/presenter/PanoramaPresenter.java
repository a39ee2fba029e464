/*
 * Fetches the home overview data and hands each part to a CallInfoPanoramaView. loadPanorama shows
 * the loading dialog, then requestPanorama signs the request with the user id, a timestamp and a
 * key built from that timestamp, and adds id only when one is given. The reply is parsed with Gson
 * into BaseModel<CallInfoPanorama>. On both success and error the loading dialog is hidden first;
 * on success each non-empty section then goes to its own view method.
 */
package com.melnovan.presenter;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Context;

import com.freshqiao.melnovan.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.AbsCallback;
import com.melnovan.bean.BaseModel;
import com.melnovan.bean.CallInfoPanorama;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.util.RequestUtils;
import com.melnovan.view.CallInfoPanoramaView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanoramaPresenter {
	private CallInfoPanoramaView view;

	public PanoramaPresenter(CallInfoPanoramaView view) {
		super();
		this.view = view;
	}

	private void requestPanorama(final Context context, final String id) {
		Long timestamp = System.currentTimeMillis();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", SharedPrefs.getString(context, PrefKeys.uidKey, ""));
		paramsMap.put("t", timestamp.toString());
		// The key is built from the same timestamp sent as t, so the two values always match.
		paramsMap.put("k", RequestUtils.createKey(context, timestamp));
		// A null id leaves the parameter out; only such requests update the device list below.
		if (id != null) {
			paramsMap.put("id", id);
		}

		RequestUtils.request(context, "http://rest.api.example:8090/Home", paramsMap, new AbsCallback<BaseModel<CallInfoPanorama>>() {
			@Override
			public BaseModel<CallInfoPanorama> convertSuccess(Response response) throws IOException {
				String body = response.body().string();
				// The TypeToken keeps the generic BaseModel type, which plain class literals would
				// lose at runtime.
				return new Gson().fromJson(body, new TypeToken<BaseModel<CallInfoPanorama>>() {
				}.getType());
			}
			@Override
			public void onError(Call call, Response response, Exception e) {
				// The only added handling on failure is hiding the loading dialog; no message
				// reaches the view.
				super.onError(call, response, e);
				view.hideLoading();
			}
			@Override
			public void onSuccess(BaseModel<CallInfoPanorama> result, Call call, Response response) {
				view.hideLoading();
				CallInfoPanorama callInfoPanorama = result.getCallInfo();
				if (callInfoPanorama != null) {
					List<CallInfoPanorama.Device> deviceList = callInfoPanorama.device_list;
					List<CallInfoPanorama.Devicestatistic> deviceStatistics = callInfoPanorama.device_statistic;
					List<CallInfoPanorama.WeekStatistics> weekStatistics = callInfoPanorama.week_statistics;
					// The summary is shown whenever a payload arrives, even if every list in it is
					// empty.
					view.showSummary(callInfoPanorama.month_consumption, callInfoPanorama.unit);
					if (id == null && deviceList != null && deviceList.size() > 0) {
						// While the view reports isLoading the list is replaced; otherwise the
						// rows are added and onRefresh is called.
						if (view.isLoading()) {
							view.replaceDevices(deviceList);
						} else {
							view.addDevices(deviceList);
							view.onRefresh();
						}
					}
					if (deviceStatistics != null && deviceStatistics.size() > 0) {
						view.showDeviceStatistics(deviceStatistics);
					}
					if (weekStatistics != null && weekStatistics.size() > 0) {
						view.showWeekStatistics(weekStatistics);
					}
					if(callInfoPanorama.project_name != null){
						view.showProjectName(callInfoPanorama.project_name);
					}
				}
			}

		});
	}

	public void loadPanorama(Context context, String id) {
		// The loading text comes from a string resource and is shown before the request starts.
		view.showLoading(context.getString(R.string.loading));
		requestPanorama(context, id);
	}


}

/*
 * Loads chart data for the device whose ids are kept in shared preferences. loadChart shows a
 * loading indicator, then sends a GET built by UrlBuilder from the session's secret and key, the
 * time range as Unix seconds, and the stored user and log-device ids. Both callbacks hide the
 * loading indicator first. The response is checked by ResponseParser, decoded by Gson into
 * UDeviceDetailData and handed to the view, while every failure path ends in showError.
 */
package com.melnovan.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.melnovan.net.UrlBuilder;
import com.melnovan.bean.UDeviceDetailData;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.config.UserSession;
import com.melnovan.util.OkHttpUtils;
import com.melnovan.util.ResponseParser;
import com.melnovan.view.DeviceChartView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceChartPresenter {
	/**
	 * Holds the last decoded response and is reset to null before each parse.
	 */
	private UDeviceDetailData detail;
	private DeviceChartView view;
	public DeviceChartPresenter(DeviceChartView view){
		this.view = view;
	}
	
	private void requestChart(Context context,String startTime,String endTime){
		UrlBuilder ub = new UrlBuilder(UserSession.getInstance().getAppSecret(),UserSession.getInstance().getAppKey());
		String id = SharedPrefs.getString(context, PrefKeys.deviceIdKey, "");
		ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("start_time", formatTime(startTime)));
		postParams.add(new BasicNameValuePair("end_time", formatTime(endTime)));
		postParams.add(new BasicNameValuePair("uid", SharedPrefs.getString(context, PrefKeys.priseIdKey, "")));
		postParams.add(new BasicNameValuePair("log_device_id",SharedPrefs.getString(context, PrefKeys.logDeviceIdKey, "")));
		postParams.add(new BasicNameValuePair("type", "chart"));
		// The device id is passed to buildUrl separately from the query parameters.
		String url = ub.buildUrl("Equipment", id, postParams);		
		Log.i("rrcc", "charturl---" + url);
		
		OkHttpUtils.get(url, new OkHttpUtils.Callback<String> (){

			@Override
			public void onFailure(Exception e) {
				view.hideLoading();
				view.showError(e.toString());
			}

			@Override
			public void onSuccess(String str) {
				view.hideLoading();
				handleChartResponse(str);
				
			}
		});
	}
	private void handleChartResponse(String data){
		ResponseParser parser = new ResponseParser();
		parser.parse(data);
		// Any code other than 1 is a server-side rejection, and its message is shown unchanged.
		if (parser.getCode() != 1) {
			view.showError(parser.getMsg());
		} else {
			String str = parser.getData();
			if ("".equals(str)) {
				view.showError("加载设备详情图表失败");
			} else {
				Gson gson = new Gson();
				detail = null;
				try {
					detail = gson.fromJson(str, UDeviceDetailData.class);// 解析模型对象
					// A null or empty list shows nothing and reports no error; the loading
					// indicator has already been hidden.
					if (detail.lists != null && detail.lists.size() > 0) {
						view.showChart(detail,detail.lists);
					}
				} catch (Exception e) {
					e.printStackTrace();
					view.showError("加载设备详情图表失败");
				}
			}
		}

	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm" in the default time zone and returns epoch seconds as text, e.g.
	 * "1970-01-01 08:00" in UTC+8 gives "0". On a parse failure it returns an empty string, which
	 * is then sent as the parameter value.
	 */
	public String formatTime(String str){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		String time = "";
		try {
			calendar.setTime(simpleDateFormat.parse(str));
			time += calendar.getTimeInMillis() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	public void loadChart(Context context,String start ,String end){
		view.showLoading("数据加载中...");
		requestChart(context, start, end);
	}

}

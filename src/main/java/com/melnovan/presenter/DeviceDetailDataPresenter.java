/*
 * Fetches one page of time-ranged detail rows for the current device and passes them to a
 * DeviceDetailView. Both public loaders go through requestData. It reads ids from SharedPrefs,
 * turns the start and end strings into Unix seconds with toTimestamp, builds the URL from the
 * session's app secret and key, and sends an asynchronous GET. Its callback hides loading and
 * reports the page number before handleResponse chooses between showing rows, ending a refresh or
 * reporting that no more rows exist.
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
import com.melnovan.view.DeviceDetailView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceDetailDataPresenter {

    private DeviceDetailView view;
    /**
     * Last parsed reply. It is cleared to null before each parse, so it stays null when parsing
     * fails.
     */
    private UDeviceDetailData detailData;

    public DeviceDetailDataPresenter(DeviceDetailView view) {
        this.view = view;
    }

    /**
     * The device id in the URL path comes from deviceIdKey; the log_device_id query field comes
     * from logDeviceIdKey.
     */
    private void requestData(int limit, int offset, final Context context, String graphic, String startdate, String enddate, final int page) {
        UrlBuilder builder = new UrlBuilder(UserSession.getInstance().getAppSecret(), UserSession.getInstance().getAppKey());

        String deviceId = SharedPrefs.getString(context, PrefKeys.deviceIdKey, "");
        List<NameValuePair> data = new ArrayList<>();
        // toTimestamp returns an empty string when the date does not match its pattern, and that
        // empty value is sent as is.
        data.add(new BasicNameValuePair("start_time", toTimestamp(startdate, graphic)));
        data.add(new BasicNameValuePair("end_time", toTimestamp(enddate, graphic)));
        data.add(new BasicNameValuePair("uid", SharedPrefs.getString(context, PrefKeys.priseIdKey, "")));
        data.add(new BasicNameValuePair("log_device_id", SharedPrefs.getString(context, PrefKeys.logDeviceIdKey, "")));
        data.add(new BasicNameValuePair("type", graphic));
        data.add(new BasicNameValuePair("l", limit + ""));
        data.add(new BasicNameValuePair("o", offset + ""));
        String url = builder.buildUrl("Equipment", deviceId, data);

        Log.i("rrcc", "stime--" + startdate + "--" + graphic + "Url--" + url);
        // Both outcomes hide the loading view and call showPage with the same page, so the view
        // learns the page even when the request fails. Failure shows no error.
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onFailure(Exception e) {
                view.hideLoading();
                view.showPage(page);
            }

            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                view.showPage(page);
                handleResponse(result, page);
            }
        });
    }

    private void handleResponse(String result,int page) {
        ResponseParser parser = new ResponseParser();
        parser.parse(result);
        if (parser.getCode() != 1) {
            view.showError(parser.getMsg());
        } else {
            String data = parser.getData();
            boolean loadMore;
            if ("".equals(data)) {
                view.showError("加载设备详情数据失败");
            } else {
                Gson gson = new Gson();
                detailData = null;
                try {
                    detailData = gson.fromJson(data, UDeviceDetailData.class);
                    // A null lists field throws here and ends in the catch below. loadMore is true
                    // only for page 2: a page-2 reply with 20 rows calls showDetail with true, and
                    // a page-1 reply with rows calls it with false.
                    if (detailData.lists.size() > 0) {//有数据了
                        loadMore = (page == 2);//是否加载更多
                        view.showDetail(detailData, detailData.lists, loadMore);
                    } else if (page == 1) {
                        view.onRefreshEnd();
                    } else if (page == 2) {
                        view.showNoMore("没有更多数据了");
                    }

                } catch (Exception e) {
                    view.showError("加载设备详情数据失败");
                }

            }
        }
    }

    public String toTimestamp(String stime, String mark) {
        SimpleDateFormat formatter;
        // "data" keeps real minutes. Any other mark uses a pattern whose minutes are the literal
        // text 00. An input whose minutes are 30 fails to parse and yields an empty string, while
        // one ending in :00 parses.
        if (mark.equals("data")) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:00");
        }
        Calendar cale = Calendar.getInstance();
        String timeStamp = "";
        try {
            // The formatter and the Calendar use the default time zone. Dividing the milliseconds
            // by 1000 truncates to whole seconds.
            cale.setTime(formatter.parse(stime));
            timeStamp = cale.getTimeInMillis() / 1000 + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    public void loadData(int limit, int offset, Context context, String graphic, String startdate, String enddate, int page) {
        requestData(limit, offset, context, graphic, startdate, enddate, page);
    }

    /**
     * Offset is always 0; the cache flag only suppresses the loading indicator.
     */
    public void loadDataWithProgress(int limit, boolean cache, final Context context, String graphic, String startdate, String enddate, int page) {
        // With cache set, no loading message appears, but the callback still calls hideLoading.
        if (!cache)
            view.showLoading("数据加载中...");

        requestData(limit, 0, context, graphic, startdate, enddate, page);

    }


}

/*
 * Loads one device's detail and its probe list into a ProbeDetailView, either replacing the list
 * or appending a further page. loadDetailWithProgress and loadDetail set the shared loadMore flag
 * and then call requestDetail, which sends type "detail" with the device id taken from the view.
 * handleResponse shows the device detail, then stores the probes in probeModel and hands the
 * model's whole list to the view. loadMore is read only when a reply arrives, so a call made
 * before an earlier reply returns changes how that earlier reply is treated.
 */
package com.melnovan.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.melnovan.net.UrlBuilder;
import com.melnovan.bean.UDeviceDetail;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.config.UserSession;
import com.melnovan.model.UDeviceDetailModel;
import com.melnovan.util.OkHttpUtils;
import com.melnovan.util.ResponseParser;
import com.melnovan.view.ProbeDetailView;
import com.melnovan.view.ProbeListContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceDetailPresenter {

    private ProbeDetailView view;
    /**
     * Holds every probe loaded so far. It is replaced on a first-page load and extended when
     * loading more.
     */
    private ProbeListContainer probeModel;
    private UDeviceDetail deviceDetail;
    /**
     * Set by the two public loaders and read by handleResponse when the reply arrives.
     */
    private boolean loadMore = false;

    public DeviceDetailPresenter(ProbeDetailView view) {
        this.view = view;
        probeModel = new UDeviceDetailModel();
    }

    private void requestDetail(int limit, int offset, final Context context, String startTime, String endTime) {
        UrlBuilder builder = new UrlBuilder(UserSession.getInstance().getAppSecret(), UserSession.getInstance().getAppKey());


        List<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("start_time", startTime));
        data.add(new BasicNameValuePair("end_time", endTime));
        data.add(new BasicNameValuePair("uid", SharedPrefs.getString(context, PrefKeys.priseIdKey, "")));
        data.add(new BasicNameValuePair("log_device_id", SharedPrefs.getString(context, PrefKeys.logDeviceIdKey, "")));
        data.add(new BasicNameValuePair("type", "detail"));
        data.add(new BasicNameValuePair("l", limit + ""));
        data.add(new BasicNameValuePair("o", offset + ""));
        // The device id comes from the view, not from SharedPrefs.
        String url = builder.buildUrl("Equipment", view.getDeviceId(), data);
        Log.i("rrcc", "详情url--" + url);
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onFailure(Exception e) {
                view.hideLoading();
            }

            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                handleResponse(result);
            }
        });
    }

    private void handleResponse(String result) {
        ResponseParser parser = new ResponseParser();
        parser.parse(result);
        if (parser.getCode() != 1) {
            view.showError(parser.getMsg());
        } else {
            String data = parser.getData();
            if ("".equals(data)) {
                view.showError("加载设备详情失败");
            } else {
                Gson gson = new Gson();
                deviceDetail = null;
                try {
                    deviceDetail = gson.fromJson(data, UDeviceDetail.class);
                    // Shown before the list checks, so the device header updates even when no
                    // probes come back.
                    view.showDetail(deviceDetail);
                    List<UDeviceDetail.probeDetail> mDeviceDetailList = deviceDetail.probe_detail;
                    // First-page path: a non-empty list replaces the stored one, and a null or
                    // empty list asks the view to refresh.
                    if (!loadMore) {
                        if (mDeviceDetailList != null && mDeviceDetailList.size() > 0) {
                            probeModel.setProbeList(mDeviceDetailList);
                            view.showProbes(loadMore, probeModel.getProbeList());
                        } else {
                            view.onRefresh();
                        }
                    } else {
                        // Append path: with 10 probes held and 10 returned, showProbes receives
                        // all 20 from the model.
                        if (mDeviceDetailList != null && mDeviceDetailList.size() > 0) {
                            for (UDeviceDetail.probeDetail detailProbe : mDeviceDetailList) {
                                probeModel.addProbe(detailProbe);
                            }
                            view.showProbes(loadMore, probeModel.getProbeList());
                        } else {
                            view.showNoMore("没有更多设备信息了");
                        }
                    }
                } catch (Exception e) {
                    view.showError("加载设备详情失败");
                }

            }
        }
    }

    public void loadDetail(int limit, int offset, Context context, String startTime, String endTime) {
        // Marks the next reply as a further page to append.
        loadMore = true;
        requestDetail(limit, offset, context, startTime, endTime);
    }

    public void loadDetailWithProgress(int limit, boolean cache, final Context context, String startTime, String endTime) {
        loadMore = false;
        if (!cache)
            view.showLoading("加载中...");

        // Offset is fixed at 0, so this always fetches the first page.
        requestDetail(limit, 0, context, startTime, endTime);
    }

}

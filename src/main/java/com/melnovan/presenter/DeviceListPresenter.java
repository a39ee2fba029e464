/*
 * Fetches the device list page by page, filtered by device name, for a DeviceListView.
 * loadDeviceListWithProgress starts from offset 0 and replaces the list, while loadDeviceList
 * appends the page at the caller's offset. Both set loadMore and call requestDeviceList, whose
 * asynchronous GET reply goes to handleResponse. deviceModel keeps every device loaded so far, and
 * loadMore decides, when the reply arrives, whether that reply replaces or extends the list.
 */
package com.melnovan.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.melnovan.net.UrlBuilder;
import com.melnovan.bean.UDeviceBean;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.config.UserSession;
import com.melnovan.model.UDeviceModel;
import com.melnovan.util.OkHttpUtils;
import com.melnovan.util.ResponseParser;
import com.melnovan.view.DeviceListContainer;
import com.melnovan.view.DeviceListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceListPresenter {

    private DeviceListView view;
    /**
     * Devices gathered across pages. The view gets this whole list only on a first-page load.
     */
    private DeviceListContainer deviceModel;
    private boolean loadMore = false;

    public DeviceListPresenter(DeviceListView view) {
        this.view = view;
        deviceModel = new UDeviceModel();
    }

    private void requestDeviceList(int limit, int offset, final Context context, String nowType, String searchText) {
        UrlBuilder builder = new UrlBuilder(UserSession.getInstance().getAppSecret(), UserSession.getInstance().getAppKey());
        List<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("uid", SharedPrefs.getString(context, PrefKeys.priseIdKey, "")));
        // The search text is sent as device_name.
        data.add(new BasicNameValuePair("device_name", searchText));
        data.add(new BasicNameValuePair("l", limit + ""));//每次取多少条数据
        data.add(new BasicNameValuePair("o", offset + ""));//起始页数
        // The list endpoint takes an empty id segment.
        String url = builder.buildUrl("EquipmentList", "", data);
        Log.w("Rest", "EquipmentList>>>url>>>" + url);
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onFailure(Exception e) {
                // On failure the exception message is shown. hideLoading is called only on
                // success.
                view.showError(e.getMessage());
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
            // An empty data string means no rows rather than an error. A first-page load asks the
            // view to refresh, and a further page reports no more.
            if ("".equals(data)) {
                if (!loadMore) {
                    view.onRefresh();
                } else {
                    view.showNoMore("没有更多信息了");
                }
            } else {
                Gson gson = new Gson();
                UDeviceBean.CallInfoDevice callInfoDevice = null;
                try {
                    callInfoDevice = gson.fromJson(data, UDeviceBean.CallInfoDevice.class);
                } catch (Exception e) {
                    // A parse failure shows an error and returns before the stored list is
                    // touched.
                    view.showError("加载设备信息失败");
                    return;
                }
                List<UDeviceBean.Device> mDeviceList = callInfoDevice.getLists();
                if (!loadMore) {
                    if (mDeviceList != null && mDeviceList.size() > 0) {
                        deviceModel.setDeviceList(mDeviceList);
                        view.showDevices(loadMore, deviceModel.getDeviceList());
                    } else {
                        view.onRefresh();
                    }
                } else {
                    // When appending, the model gets every new device but the view receives only
                    // this page's list. The first-page path instead passes the model's full list.
                    if (mDeviceList != null && mDeviceList.size() > 0) {
                        for (UDeviceBean.Device device : mDeviceList) {
                            deviceModel.addDevice(device);
                        }
                        view.showDevices(loadMore, mDeviceList);
                    } else {
                        view.showNoMore("没有更多设备信息了");
                    }
                }
            }
        }
    }

    public void loadDeviceList(int limit, int offset, Context context, String nowType, String searchText) {
        // loadMore set to true makes the reply extend deviceModel.
        loadMore = true;
        requestDeviceList(limit, offset, context, nowType, searchText);
    }

    public void loadDeviceListWithProgress(int limit, boolean cache, final Context context, String nowType, String searchText) {
        loadMore = false;
        if (!cache)
            view.showLoading("加载中...");

        // Offset is fixed at 0.
        requestDeviceList(limit, 0, context, nowType, searchText);
    }

}

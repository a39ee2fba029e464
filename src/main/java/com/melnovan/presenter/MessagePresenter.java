/*
 * Loads paged messages filtered by device name, time range, device type and probe parameter into a
 * CallInfoView, fetches the device-type table, and marks a message read. Both message loaders set
 * loadMore and messageType, then requestMessages sends an asynchronous GET whose reply goes to
 * handleMessageResponse. While messageType is -1, each successful message reply also starts
 * requestDeviceTypes, which stores the type table for getTableList and hides the loading view when
 * it answers. messageModel is shared by the message list, the type table and markMessageRead,
 * which posts a Base64 payload and then updates the matching stored message.
 */
package com.melnovan.presenter;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.melnovan.net.UrlBuilder;
import com.melnovan.bean.CallInfoMessage;
import com.melnovan.bean.CallInfoTable;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.config.UserSession;
import com.melnovan.model.UMessageModel;
import com.melnovan.util.OkHttpUtils;
import com.melnovan.util.ResponseParser;
import com.melnovan.view.CallInfoListHolder;
import com.melnovan.view.CallInfoView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessagePresenter {
    private CallInfoView view;
    /**
     * Shared store of both the message list and the device-type table.
     */
    private CallInfoListHolder messageModel;
    private boolean loadMore = false;
    /**
     * Starts at -1. loadMessages sets it to -11, and loadMessagesWithProgress sets the caller's
     * value. Any reply that arrives while it is -1 triggers the device-type request.
     */
    private int messageType = -1;

    public MessagePresenter(CallInfoView view) {
        this.view = view;
        messageModel = new UMessageModel();
    }

    /*
        从后台获取设备类型
     */
    private void requestDeviceTypes(final Context context) {
        UrlBuilder builder = new UrlBuilder(UserSession.getInstance().getAppSecret(), UserSession.getInstance().getAppKey());
        List<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("uid", SharedPrefs.getString(context, PrefKeys.priseIdKey, "")));
        // The DeviceType endpoint takes only the uid and an empty id.
        String url = builder.buildUrl("DeviceType", "", data);
        Log.i("rrcc", "设备url--" + url);
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onFailure(Exception e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                // When the type request follows a message load, this is where that load's loading
                // view is hidden.
                view.hideLoading();
                handleTableResponse(result);
            }
        });
    }

    private void handleTableResponse(String result) {
        ResponseParser parser = new ResponseParser();
        parser.parse(result);
        if (parser.getCode() != 1) {
            view.showError(parser.getMsg());
        } else {
            String data = parser.getData();
            // An empty data string leaves the stored table unchanged and shows nothing.
            if ("".equals(data)) {

            } else {
                Gson gson = new Gson();
                CallInfoTable callInfoTable = null;
                try {
                    callInfoTable = gson.fromJson(data, CallInfoTable.class);
                } catch (Exception e) {
                    view.showError("加载设备类型失败");
                    return;
                }
                List<CallInfoTable.Tablist> mTableList = callInfoTable.getTablist();
                // Only a non-empty list replaces the stored table. A null or empty list keeps
                // whatever was there.
                if (mTableList != null && mTableList.size() > 0) {
                    messageModel.setTableList(mTableList);
                }
            }
        }
    }

    private void requestMessages(int limit, int offset, final Context context, String searchText, String start_time, String end_time, String device_type_id, String probe_param_id) {
        UrlBuilder builder = new UrlBuilder(UserSession.getInstance().getAppSecret(), UserSession.getInstance().getAppKey());
        List<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("uid", SharedPrefs.getString(context, PrefKeys.priseIdKey, "")));
        data.add(new BasicNameValuePair("device_name", searchText));
        data.add(new BasicNameValuePair("l", limit + ""));//每次取多少条数据
        data.add(new BasicNameValuePair("o", offset + ""));//起始页数
        data.add(new BasicNameValuePair("start_time", start_time));
        data.add(new BasicNameValuePair("end_time", end_time));
        data.add(new BasicNameValuePair("device_type_id", device_type_id));
        data.add(new BasicNameValuePair("probe_param_id", probe_param_id));
        // All filters are sent as given, with an empty id segment.
        String url = builder.buildUrl("Message", "", data);
        Log.w("Rest", "消息>>>url>>>" + url);
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onFailure(Exception e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                // The type request starts before the message reply is handled, so the messages may
                // be shown while the types are still loading. For any other messageType, the
                // loading view is hidden here.
                if (messageType == -1) {
                    requestDeviceTypes(context);
                } else {
                    view.hideLoading();
                }
                handleMessageResponse(result, context);
            }
        });
    }

    private void handleMessageResponse(String result, Context context) {
        ResponseParser parser = new ResponseParser();
        parser.parse(result);
        if (parser.getCode() != 1) {
            view.showError(parser.getMsg());
        } else {
            String data = parser.getData();
            // Empty data means no rows. A first-page load asks the view to refresh, and a further
            // page reports no more.
            if ("".equals(data)) {
                if (!loadMore) {
                    view.onRefresh();
                } else {
                    view.showNoMore("没有更多信息了");
                }
            } else {
                Gson gson = new Gson();
                CallInfoMessage callInfoMessage = null;
                try {
                    callInfoMessage = gson.fromJson(data, CallInfoMessage.class);
                } catch (Exception e) {
                    view.showError("加载消息失败");
                    return;
                }
                List<CallInfoMessage.MessageBean> mMessageList = callInfoMessage.getLists();
                if (!loadMore) {
                    if (mMessageList != null && mMessageList.size() > 0) {
                        messageModel.setMessageList(mMessageList);
                        // A first-page load passes the model's whole list along with the reply's
                        // time value and the current messageType.
                        view.showMessages(messageType, loadMore, messageModel.getMessageList(), callInfoMessage.getTime());
                    } else {
                        view.onRefresh();
                    }
                } else {
                    if (mMessageList != null && mMessageList.size() > 0) {
                        for (CallInfoMessage.MessageBean messageBean : mMessageList) {
                            messageModel.addMessage(messageBean);
                        }
                        // When appending, the model receives every new message but the view gets
                        // only this page's list.
                        view.showMessages(messageType, loadMore, mMessageList, callInfoMessage.getTime());
                    } else {
                        view.showNoMore("没有更多信息了");
                    }
                }
            }
        }
    }

    public List<CallInfoTable.Tablist> getTableList() {
        // Returns whatever the last successful type request stored. Before one succeeds, it is the
        // model's initial value.
        return messageModel.getTableList();
    }

    public void loadMessages(int limit, int offset, Context context, String searchText, String start_time, String end_time, String device_type_id, String probe_param_id) {
        loadMore = true;
        // -11 differs from -1, so further pages never trigger the device-type request and hide the
        // loading view directly.
        messageType = -11;
        requestMessages(limit, offset, context, searchText, start_time, end_time, device_type_id, probe_param_id);
    }

    public void loadMessagesWithProgress(int messageType, int limit, boolean cache, final Context context, String searchText, String start_time, String end_time, String device_type_id, String probe_param_id) {
        loadMore = false;
        // Passing -1 here makes the reply also fetch the device-type table.
        this.messageType = messageType;
        if (!cache)
            view.showLoading("加载中...");

        // Offset is fixed at 0.
        requestMessages(limit, 0, context, searchText, start_time, end_time, device_type_id, probe_param_id);
    }

    /**
     * 提交已读信息
     *
     * @param messageID
     * @param context
     */
    public void markMessageRead(final String messageID, final Context context) {
        view.showLoading("提交中...");
        List<NameValuePair> getData = new ArrayList<>();
        // getData goes into the query. postData carries the message id and is also passed to
        // buildUrl.
        final List<NameValuePair> postData = new ArrayList<>();
        UrlBuilder builder = new UrlBuilder(UserSession.getInstance().getAppSecret(), UserSession.getInstance().getAppKey());
        getData.add(new BasicNameValuePair("uid", SharedPrefs.getString(context, PrefKeys.priseIdKey, "")));
        postData.add(new BasicNameValuePair("id", messageID));
        String paramPayload = builder.buildPayload(postData);
        List<OkHttpUtils.Param> paramForm = new ArrayList<>();
        try {
            // The payload string is encoded as UTF-8 and then as Base64 with the DEFAULT flags,
            // which add line breaks. If UTF-8 were reported unsupported, the form would be sent
            // empty.
            paramForm.add(new OkHttpUtils.Param("payload", Base64.encodeToString(paramPayload.getBytes("UTF-8"), Base64.DEFAULT)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = builder.buildUrl("Message", "", getData, postData);
        Log.i("rrcc", "AlterPwdurl--" + url + postData);
        OkHttpUtils.post(url, new OkHttpUtils.Callback<String>() {

            @Override
            public void onFailure(Exception e) {
                view.showError(e.getMessage());
                view.hideLoading();
            }

            @Override
            public void onSuccess(String result) {
                // A reply with an error code leaves the local copy as it is; otherwise it is
                // marked read. Status "0" is the read value used here.
                ResponseParser parser = new ResponseParser();
                parser.parse(result);
                if (parser.getCode() != 1) {
                    view.showError(parser.getMsg());
                    return;
                }
                // Only the first message with a matching id is marked. If none matches, nothing
                // changes locally.
                for (CallInfoMessage.MessageBean messageBean : messageModel.getMessageList()) {
                    if (messageBean.id.equals(messageID)) {
                        messageBean.status = "0";
                        break;
                    }
                }
                view.hideLoading();
                // release runs only after a successful reply.
                view.release();
            }
        }, paramForm);
    }
}

/*
 * Shows one procurement order with its products and actions in an OrderDetailView, totals its
 * price, and submits edited prices and quantities. loadOrderDetail shows loading and GETs the
 * order named by view.getOrderId. handleOrderDetail parses the reply into orderDetails and then
 * calls calculateTotal. calculateTotal and buildParamJson both read orderDetails, so they depend
 * on a successful load first. submitOrder posts per-product price and quantity maps as JSON in a
 * Base64 payload and reports the outcome through toasts or showOrderStatus.
 */
package com.melnovan.presenter;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.melnovan.net.UrlBuilder;
import com.melnovan.bean.UOrderDetails;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.config.UserSession;
import com.melnovan.util.OkHttpUtils;
import com.melnovan.util.ResponseParser;
import com.melnovan.view.OrderDetailView;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderDetailPresenter {

    private OrderDetailView view;
    /**
     * Set by handleOrderDetail. It is null before a load and after a failed parse.
     */
    private UOrderDetails orderDetails;

    public OrderDetailPresenter(OrderDetailView view) {
        this.view = view;
    }

    private void requestOrderDetail(final Context context) {
        UrlBuilder builder = new UrlBuilder(UserSession.getInstance().getAppSecret(), UserSession.getInstance().getAppKey());
        List<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("uid", SharedPrefs.getString(context, PrefKeys.priseIdKey, "")));
        String url = builder.buildUrl("G_Procurement", view.getOrderId(), data);
        OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onFailure(Exception e) {
                view.hideLoading();
                // Failure hides the loading view, then shows the exception's toString text.
                view.showError(e.toString());
            }

            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                handleOrderDetail(result);
            }
        });
    }

    /*
        提交订单修改内容
     */
    private void submitOrderUpdate(Context context, final String status) {
        final List<NameValuePair> getData = new ArrayList<>();
        final List<NameValuePair> postData = new ArrayList<>();
        UrlBuilder builder = new UrlBuilder(UserSession.getInstance().getAppSecret(), UserSession.getInstance().getAppKey());
        getData.add(new BasicNameValuePair("uid", SharedPrefs.getString(context, PrefKeys.priseIdKey, "")));
        // Each value is a JSON object keyed by product id, built from the current orderDetails.
        postData.add(new BasicNameValuePair("prices", buildParamJson("prices")));
        postData.add(new BasicNameValuePair("nums", buildParamJson("nums")));
        String paramPayload = builder.buildPayload( postData);
        List<OkHttpUtils.Param> paramForm = new ArrayList<>();
        try {
            // Base64 with the DEFAULT flags adds line breaks to the encoded text.
            paramForm.add(new OkHttpUtils.Param("payload", Base64.encodeToString(paramPayload.getBytes("UTF-8"), Base64.DEFAULT)));//进行编码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This call signs the URL over both query and post data, and is sent with post.
        String url = builder.buildUrl("G_Procurement", view.getOrderId(), getData,postData);
        OkHttpUtils.post(url, new OkHttpUtils.Callback<String>() {
            @Override
            public void onFailure(Exception e) {
                view.hideLoading();
                view.showToast(e.toString());
            }

            @Override
            public void onSuccess(String result) {
                // Submit results go through showToast, not showError, on both failure paths.
                view.hideLoading();
                ResponseParser parser = new ResponseParser();
                parser.parse(result);
                if (parser.getCode() != 1) {
                    view.showToast(parser.getMsg());
                } else {
                    view.showOrderStatus("更新订单成功", status);
                }
            }
        },paramForm);
    }

    private void handleOrderDetail(String result) {
        ResponseParser parser = new ResponseParser();
        parser.parse(result);
        if (parser.getCode() != 1) {
            view.showError(parser.getMsg());
        } else {
            String data = parser.getData();
            if ("".equals(data)) {
                view.showError("加载订单详情失败！！！");
            } else {
                Gson gson = new Gson();
                orderDetails = null;
                try {
                    orderDetails = gson.fromJson(data, UOrderDetails.class);
                } catch (Exception e) {
                    view.showError("加载订单详情失败！！！");
                    return;
                }
                // The header is shown first, then the products with the number of actions, then
                // either the actions or a refresh when there are none.
                view.showOrderDetail(orderDetails);
                List<UOrderDetails.ActionList> mActionList = orderDetails.actionList;
                view.showOrderBody(orderDetails.getProduct_info(), mActionList.size());
                if (mActionList.size() == 0) {
                    view.onRefresh();
                } else {
                    view.showActions(mActionList);
                }
//                总价计算
                calculateTotal();
            }
        }
    }

    /**
     * 计算总价金额
     */
    public void calculateTotal() {
        // Sums real price times real quantity for each product: 3.5 × 2 plus 1.25 × 4 gives 12.0.
        double price_total = 0;
        for (int i = 0; i < orderDetails.getProduct_info().size(); i++) {
            price_total += orderDetails.getProduct_info().get(i).getReal_price() * orderDetails.getProduct_info().get(i).getReal_num();
        }
        // Allows at most two decimals and at least one integer digit: 12.0 prints as "12" and 7.5
        // as "7.5".
        DecimalFormat df = new DecimalFormat("#0.##");
        String result = df.format(price_total);
        int pointIndex = result.indexOf(".");
        // A one-character result such as "0" has no decimal point and is skipped; for longer
        // strings with no point, pointIndex is -1 and the padding test still fails for lengths other
        // than 1.
        if (result.length() != 1) {
            // Pads a single decimal digit. "7.5" has length 3 and its point at index 1, so 3 − 2 =
            // 1 and it becomes "7.50".
            if (result.length() - (pointIndex + 1) == 1) {
                result = result + "0";//如果只保留了一位就自动补0
            }
        }
        view.showTotalPrice(result);
    }

    public void loadOrderDetail(Context context) {
        // The loading view is hidden by either request callback.
        view.showLoading("加载中...");
        requestOrderDetail(context);
    }

    public void submitOrder(Context context, String status) {
        view.showLoading("提交中...");
        submitOrderUpdate(context, status);
    }

    public void handleAction(String action) {
        // Only forwards the action to the view for confirmation.
        view.confirmAction(action);
    }

    /**
     * 循环设置参数
     */
    public String buildParamJson(String name) {
        // Keys are product ids as strings, and a repeated id keeps the last value. Any name other
        // than "prices" or "nums" yields an empty object.
        Map<String, String> map = new HashMap<>();
        map.clear();
        if (name.equals("prices")) {
            for (int i = 0; i < orderDetails.getProduct_info().size(); i++) {
                map.put(orderDetails.getProduct_info().get(i).getId() + "", orderDetails.getProduct_info().get(i).getReal_price() + "");
            }
        } else if (name.equals("nums")) {
            for (int i = 0; i < orderDetails.getProduct_info().size(); i++) {
                map.put(orderDetails.getProduct_info().get(i).getId() + "", orderDetails.getProduct_info().get(i).getReal_num() + "");
            }
        }
        Gson gson = new Gson();
        // HashMap order is not fixed, so the JSON key order may vary. Prices of 3.5 and 1.25 for
        // ids 5 and 9 give {"5":"3.5","9":"1.25"} in some order.
        return gson.toJson(map);
    }
}

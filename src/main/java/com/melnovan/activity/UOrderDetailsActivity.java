/*
 * Shows one purchase order and lets the user act on it, serving as the view half of
 * OrderDetailPresenter. onCreate creates the presenter and binds the views. Each onResume asks the
 * presenter to load the order named by the "OrderId" intent extra. The presenter answers through
 * the OrderDetailView callbacks, which fill the header, the body rows, the action buttons and the
 * total price. A tapped action button goes to handleAction and returns through confirmAction, and
 * the submit result arrives in showOrderStatus, which either reloads the order or closes the
 * screen.
 */
package com.melnovan.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.freshqiao.melnovan.R;
import com.melnovan.adapter.OrderBodyAdapter;
import com.melnovan.bean.UOrderDetails;
import com.melnovan.view.OrderDetailView;
import com.melnovan.presenter.OrderDetailPresenter;
import com.melnovan.util.ConfirmDialog;
import com.melnovan.util.ViewUtils;
import com.melnovan.widget.NotScrollableListView;

import java.util.List;

public class UOrderDetailsActivity extends BaseActivity implements OnClickListener, OrderDetailView {

    /**
     * Holds the activity itself, set in onCreate; used for inflating buttons, toasts and dialogs,
     * and passed to the presenter on load and submit.
     */
    private Context context;
    private TextView statusView, codeView, createTimeView, enterpriseView, addressView, priceView;
    /**
     * bottomContainer is the action bar whose visibility showActions and onRefresh toggle;
     * bottomLayout is the inner layout that receives one inflated button per action.
     */
    private LinearLayout bottomContainer, bottomLayout;
    private NotScrollableListView bodyList;
    private OrderBodyAdapter bodyAdapter;
    private OrderDetailPresenter presenter;

    /**
     * The back button and the body-list row both route to this activity's onClick, where only the
     * back button has a case.
     */
    private void bindViews(View v) {

        ViewUtils.findView(v, R.id.back_btn).setOnClickListener(this);

        bottomContainer = ViewUtils.findView(v, R.id.ll_bottom);
        bottomLayout = ViewUtils.findView(v, R.id.layout_bottom);

        codeView = ViewUtils.findView(v, R.id.tv_code);
        statusView = ViewUtils.findView(v, R.id.tv_status);
        enterpriseView = ViewUtils.findView(v, R.id.tv_enterprise_name);
        createTimeView = ViewUtils.findView(v, R.id.tv_create_time);
        addressView = ViewUtils.findView(v, R.id.tv_adds);
        priceView = ViewUtils.findView(v, R.id.tv_need_pay_price);

        ViewUtils.findView(v, R.id.rl_bodyList).setOnClickListener(this);
    }

    private void bindBodyList(View v) {

        this.bodyList = ViewUtils.findView(v, R.id.hlv_bodylist);
        // Any quantity change inside the body list asks the presenter to recompute the total,
        // which comes back through showTotalPrice as the price text.
        this.bodyAdapter = new OrderBodyAdapter(context, new OrderBodyAdapter.ActionListener() {

            @Override
            public void onItemChanged() {
                presenter.calculateTotal();
            }

        });

        this.bodyList.setAdapter(bodyAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = View.inflate(this, R.layout.activity_uorderdetails, null);
        setContentView(rootView);
        context = this;

        // Created before the views are bound, because the adapter listener and onResume both call
        // into it.
        this.presenter = new OrderDetailPresenter(this);

        bindViews(rootView);
        bindBodyList(rootView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the order is reloaded whenever the screen returns to the
        // foreground, not only on first display.
        presenter.loadOrderDetail(this);
    }

    @Override
    public void showOrderDetail(UOrderDetails order) {
        // Each header field gets a fixed label prefix ahead of the value from the order bean;
        // status is shown as the server text without a prefix.
        codeView.setText("采购单号：" + order.purchase_code);
        statusView.setText(order.status_str);
        enterpriseView.setText("采购企业：" + order.enterprise_name);
        createTimeView.setText("下单时间：" + order.create_time);
        addressView.setText("配送地址：" + order.adds);
    }

    @Override
    public void showOrderStatus(String msg, String action) {
        super.showToast(msg);

        // After the toast, a "cancellation" result closes the screen; any other action reloads the
        // order so the status and buttons match its new state.
        if (!action.equals("cancellation")) {
            presenter.loadOrderDetail(this);
        } else finish();
    }

    @Override
    public void showActions(List<UOrderDetails.ActionList> actionList) {

        // Old buttons are removed first, so repeated loads replace the action row instead of
        // appending a second set.
        bottomContainer.setVisibility(View.VISIBLE);
        bottomLayout.setPadding(30, 30, 30, 30);
        bottomLayout.removeAllViews();

        //底部按钮生成
        for (final UOrderDetails.ActionList item : actionList) {
            // The loop variable is final so each click listener sends the action code of its own
            // item.
            View actionView = LayoutInflater.from(context).inflate(R.layout.view_order_action_button, null);
            Button actionBtn = ViewUtils.findView(actionView, R.id.btn_action);
            actionBtn.setText(item.title);
            actionBtn.setTextColor(Color.parseColor("#565656"));
            actionBtn.setBackgroundResource(R.drawable.order_update_btn_normal);
            actionBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    presenter.handleAction(item.action);
                }

            });

            bottomLayout.addView(actionView);
        }
    }

    @Override
    public void showOrderBody(List<UOrderDetails.orderBody> bodyList, int actionCount) {
        bodyAdapter.setData(bodyList, actionCount);
    }

    @Override
    public void showLoading(String msg) {
        super.showLoadingDialog(msg);
    }

    @Override
    public void hideLoading() {
        super.dismissLoading();
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(context,
                msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The presenter supplies the number text and only the currency sign is added here, e.g.
     * "12.50" becomes "¥ 12.50".
     */
    @Override
    public void showTotalPrice(String msg) {
        priceView.setText("¥ " + msg);
    }

    @Override
    public void confirmAction(final String action) {

        // "update" submits at once; every other action first asks in a dialog, "affirm" with the
        // confirm-purchase text and anything else with the cancel-purchase text, and "否" submits
        // nothing.
        if (action.equals("update")) {
            presenter.submitOrder(context, action);
        } else {
            //询问弹窗确认
            String confirmText = (action.equals("affirm") ? "是否确认采购" : "是否取消采购");

            new ConfirmDialog(context).create().setMessage(confirmText).setPositiveButton("是", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.submitOrder(context, action);
                }
            }).setNegativeButton("否", new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();

        }

    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void release() {
    }

    @Override
    public String getOrderId() {
        // Null when the launching intent carries no "OrderId" extra.
        return getIntent().getStringExtra("OrderId");
    }

    @Override
    public void onRefresh() {
        // Hides the action bar while refreshing; the next showActions makes it visible again.
        bottomContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

}

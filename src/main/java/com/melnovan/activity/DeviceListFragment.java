/*
 * Shows a paged, searchable list of devices and is the view that DeviceListPresenter reports back
 * to. onCreateView binds the header and list, creates the presenter and asks it for the first 20
 * devices. Pull-to-refresh, load-more, typing in the search box and tapping the empty view each
 * send another request that carries the current searchKeyword. The presenter answers through
 * showDevices, onRefresh, showError, showNoMore and the loading callbacks. These switch between
 * the list and the empty view and close the pull indicators. The host activity must be a
 * BaseActivity, because the loading callbacks cast context to it.
 */
package com.melnovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.freshqiao.melnovan.R;
import com.melnovan.adapter.DeviceAdapter;
import com.melnovan.bean.UBean;
import com.melnovan.bean.UDeviceBean;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.presenter.DeviceListPresenter;
import com.melnovan.util.ViewUtils;
import com.melnovan.view.DeviceListView;
import com.melnovan.widget.PullToRefreshLayout;
import com.melnovan.widget.PullableListView;

import java.util.List;

public class DeviceListFragment extends Fragment implements View.OnClickListener, DeviceListView {

    private LinearLayout emptyView;
    private Context context;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private DeviceAdapter adapter;
    /**
     * Count of 20-item pages the list holds. It is 1 after any non-append result, so the first
     * load-more asks from offset 20; after that page arrives it is 2 and the next offset is 40.
     */
    private int pageNumber = 1;
    private DrawerLayout drawerLayout;
    private FrameLayout drawerContent;

    EditText search_edt;//设备搜索框

    /**
     * Current text of the search box, sent with every request so that refresh, load-more and retry
     * keep the filter. It stays empty until the user types.
     */
    String searchKeyword = "";
    private DeviceListPresenter presenter;

    private void bindHeaderViews(View parentView) {
        drawerLayout = (DrawerLayout) ViewUtils.findView(parentView, R.id.drawer_layout);
        drawerContent = (FrameLayout) ViewUtils.findView(parentView, R.id.drawer_content);
        // Puts the account panel inside the side drawer, which stays closed until the mine button
        // is tapped.
        getChildFragmentManager().beginTransaction().add(R.id.drawer_content, new UMyselfFragment()).commit();
        ViewUtils.findView(parentView, R.id.mine_btn).setOnClickListener(this);
        search_edt = (EditText) ViewUtils.findView(parentView, R.id.search_edt);
        emptyView = (LinearLayout) ViewUtils.findView(parentView, R.id.ll_null);
        emptyView.setOnClickListener(this);
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole box rather than the changed slice, so each keystroke, deletion
                // or paste reloads the list with the full current text.
                searchKeyword = search_edt.getText() + "";
                searchDevices();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void bindListViews(View parentView) {
        refreshLayout = (PullToRefreshLayout) ViewUtils.findView(parentView, R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout view) {
                // Resets the counter before the reload; showDevices sets it to 1 again when the
                // non-append result arrives.
                pageNumber = 1;
                presenter.loadDeviceListWithProgress(20, true, context, UBean.UsearchStatus, searchKeyword);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout view) {
                // The offset points at the block after the pages shown; the counter moves on when
                // that block has arrived.
                int offset = pageNumber * 20;
                presenter.loadDeviceList(20, offset, context, UBean.UsearchStatus, searchKeyword);
            }
        });
        listView = (PullableListView) ViewUtils.findView(parentView, R.id.order_listview);
        adapter = new DeviceAdapter(context, new DeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(String deviceId, String logDeviceId) {
                // Before the detail screen opens, the chosen device id and its log id are also
                // saved to preferences under their keys; the id additionally travels as the
                // DeviceId extra.
                Intent intent = new Intent(context, DeviceActivity.class);
                intent.putExtra("DeviceId", deviceId);
                SharedPrefs.putString(context, PrefKeys.deviceIdKey, deviceId);
                Log.i("rrcc", "logDeviceId--" + logDeviceId);
                SharedPrefs.putString(context, PrefKeys.logDeviceIdKey, logDeviceId);
                Log.i("rrcc", "logDeviceId-" + SharedPrefs.getString(context, PrefKeys.logDeviceIdKey, ""));
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void release() {

    }

    /**
     * Asks for the first 20 matches of searchKeyword with a progress indicator, and runs on every
     * text change.
     */
    void searchDevices() {//设备搜索 加载数据
        presenter.loadDeviceListWithProgress(20, false, context, UBean.UsearchStatus, searchKeyword);
    }


    @Override
    public void onRefresh() {//显示空视图，隐藏列表
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View parentView = inflater.inflate(R.layout.fragment_device, container, false);
        bindHeaderViews(parentView);
        // context is taken after bindHeaderViews, which does not use it, and before bindListViews,
        // whose DeviceAdapter is built with it.
        context = getActivity();
        presenter = new DeviceListPresenter(this);
        bindListViews(parentView);
        pageNumber = 1;
        // First load: 20 devices from the start, with the keyword that is empty on a fresh view.
        presenter.loadDeviceListWithProgress(20, false, context, UBean.UsearchStatus, searchKeyword);
        return parentView;
    }

    @Override
    public void hideLoading() {
        // Closes both pull indicators, since either a refresh or a load-more may have been
        // pending.
        refreshLayout.refreshFinish(0);
        refreshLayout.loadmoreFinish(0);
        ((BaseActivity) context).dismissLoading();
    }

    @Override
    public void showDevices(boolean more, List<UDeviceBean.Device> deviceList) {
        // Any result, even one that follows the empty view, brings the list back.
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        adapter.setData(deviceList, more);
        // A load-more result counts one more page and nudges the list down by one item. Any other
        // result resets the page counter to 1.
        if (more) {
            pageNumber++;
            listView.smoothScrollByOffset(1);
        } else {
            pageNumber = 1;
        }
    }

    @Override
    public void showLoading(String notification) {
        ((BaseActivity) context).showLoadingDialog(notification);
    }

    @Override
    public void showError(String errorMessage) {
        // Closes the refresh indicator with code 1, unlike the 0 that hideLoading uses; the
        // load-more indicator is not touched here.
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        ((BaseActivity) context).dismissLoading();
        refreshLayout.refreshFinish(1);
    }
    @Override
    public void showNoMore(String errorMessage) {
        // Closes the load-more footer with code 0 and leaves pageNumber unchanged, so a further
        // pull asks for the same offset again.
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        refreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_btn:
                // Opens the drawer that holds the account panel added in bindHeaderViews.
                drawerLayout.openDrawer(drawerContent);
                break;
            case R.id.ll_null:
                // Retry from the empty view: reloads from the first page with the current keyword.
                presenter.loadDeviceListWithProgress(20, false, context, UBean.UsearchStatus, searchKeyword);
                break;
        }
    }
}

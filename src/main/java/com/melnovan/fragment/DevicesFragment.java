/*
 * Shows the user's devices as a paged, pull-to-refresh list fetched through DeviceListPresenter,
 * which reports back through the DeviceListView callbacks implemented here. onCreateView sets up
 * the search box and drawer, creates the presenter, sets up the list, then requests the first page
 * of 20 with the current keyword. Typing reloads from the first page, pulling down restarts at
 * page 1, and pulling up asks for the next 20, using page as a counter that showDevices advances.
 * An empty result swaps in a tappable empty view that retries; tapping a device stores its ids in
 * shared preferences and opens DeviceActivity.
 */
package com.melnovan.fragment;

import android.app.Activity;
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
import com.melnovan.activity.BaseActivity;
import com.melnovan.activity.DeviceActivity;
import com.melnovan.activity.UMyselfFragment;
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

/**设备列表*/
public class DevicesFragment extends Fragment implements View.OnClickListener, DeviceListView {
	/**
	 * Host activity, set in onAttach. The loading-dialog calls cast it to BaseActivity, so the
	 * host must be one.
	 */
	private Context context;
	/**
	 * Number of 20-row pages currently shown; load-more multiplies it by 20 to get the offset.
	 */
	private int page = 1;
	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	private DeviceAdapter adapter;
	private DeviceListPresenter presenter;

	EditText searchEdit;
	private FrameLayout drawerContent;
	private LinearLayout emptyView;
	/**
	 * Current search text. Every request sends it, including refresh and load-more, so all pages
	 * follow the same filter.
	 */
	String keyword = "";
	private DrawerLayout drawerLayout;

	private void initSearchViews(View view){
		// 抽屉
		drawerLayout = (DrawerLayout) ViewUtils.findView(view, R.id.drawer_layout);
		drawerContent = (FrameLayout) ViewUtils.findView(view, R.id.drawer_content);
		// The drawer's content is a UMyselfFragment held by this fragment's child fragment
		// manager, so it lives inside this fragment's view.
		getChildFragmentManager().beginTransaction().add(R.id.drawer_content, new UMyselfFragment()).commit();
		ViewUtils.findView(view, R.id.mine_btn).setOnClickListener(this);
		searchEdit = (EditText) ViewUtils.findView(view, R.id.search_edt);
		emptyView = (LinearLayout) ViewUtils.findView(view, R.id.ll_null);
		emptyView.setOnClickListener(this);

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field on each change and reloads from the first page. There is
				// no delay, so each keystroke issues a request with a progress dialog.
				keyword = searchEdit.getText().toString();
				reloadDevices();
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initListViews(View view){
		refreshLayout = (PullToRefreshLayout) ViewUtils.findView(view, R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Pull-down restarts from the first page. Unlike the initial load and the typed
				// search, it passes true to the presenter.
				page = 1;
				presenter.loadDeviceListWithProgress(20, true, context, UBean.UsearchStatus,keyword);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// With page at 1 the offset is 20, so the request asks for rows 20 to 39. page
				// only advances when showDevices receives appended rows, so a failed or empty
				// load-more asks for the same offset again.
				int offset = page * 20;
				presenter.loadDeviceList(20, offset, context, UBean.UsearchStatus,keyword);
			}
		});

		listView = (PullableListView) ViewUtils.findView(view, R.id.order_listview);
//设备列表
		adapter = new DeviceAdapter(context, new DeviceAdapter.OnDeviceClickListener() {
			@Override
			public void onDeviceClick(String deviceId, String logDeviceId) {
				Intent intent = new Intent(context, DeviceActivity.class);
				intent.putExtra("DeviceId", deviceId);
				// The id goes into the intent extra and also into shared preferences, together
				// with the log device id, so later screens can read them without the intent.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device, container, false);
		initSearchViews(view);

		// The presenter is created between the two init calls. The search and refresh listeners
		// use it only when they fire, which is after this method has set it.
		presenter = new DeviceListPresenter(this);

		initListViews(view);

		// 加载设备信息
		page = 1;
		presenter.loadDeviceListWithProgress(20, false, context, UBean.UsearchStatus,keyword);
		return view;
	}

	@Override
	public void hideLoading() {
		// Closes both the pull-down and the pull-up states with code 0, because either may be
		// pending. showError closes only the pull-down state, with code 1.
		refreshLayout.refreshFinish(0);
		refreshLayout.loadmoreFinish(0);
		((BaseActivity) context).dismissLoading();
	}

	@Override
	public void onRefresh() {
		// Called when there is nothing to show: the list is hidden and the empty view takes its
		// place. Tapping the empty view reloads.
		emptyView.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
	}

	void reloadDevices(){
		presenter.loadDeviceListWithProgress(20, false, context, UBean.UsearchStatus,keyword);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so context is ready for the adapter and the first
		// request.
		context = getActivity();
	}

	@Override
	public void showLoading(String msg) {
		((BaseActivity) context).showLoadingDialog(msg);
	}

	@Override
	public void showDevices(boolean isLoadMore, List<UDeviceBean.Device> devices) {
		//设备列表的加载情况
		emptyView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		adapter.setData(devices, isLoadMore);
		// isLoadMore tells the adapter to append; otherwise it replaces the rows.
		if (isLoadMore) {
			page++;
			// After appending, scrolls by one item so the new rows start to come into view.
			listView.smoothScrollByOffset(1);
		} else {
			// A replacing load resets the counter, so the next load-more offset is again 20.
			page = 1;
		}
	}

	@Override
	public void showError(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		((BaseActivity) context).dismissLoading();
		refreshLayout.refreshFinish(1);
	}

	@Override
	public void showNoMore(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		// No more rows: only the load-more state is closed, and page stays unchanged.
		refreshLayout.loadmoreFinish(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_btn:
			drawerLayout.openDrawer(drawerContent);
			break;
		case R.id.ll_null:
			// Retry from the empty view keeps the current keyword.
			this.presenter.loadDeviceListWithProgress(20, false, this.context, UBean.UsearchStatus, this.keyword);
			break;
		}
	}
}

/*
 * Device screen with four tab labels. A click maps its view id to a UFragmentModel index, which
 * passes unchanged through resolveTabIndex to the presenter's selectItem. As an IndexView,
 * onIndexChanged forwards an index to TabSelector to mark the label.
 */
package com.melnovan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.view.IndexView;
import com.melnovan.model.UFragmentModel;
import com.melnovan.presenter.UFragmentPresenter;
import com.melnovan.util.TabSelector;
import com.melnovan.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceActivity extends BaseActivity implements
		View.OnClickListener, IndexView {
	private TextView detailTab, detailDataTab, detailChartTab, detailCountTab;
	private TabSelector tabSelector;
	private UFragmentPresenter tabPresenter;
	private List<TextView> tabViews;

	private void bindViews(View view) {
		ViewUtils.findView(view, R.id.back_btn).setOnClickListener(this);

		detailTab = (TextView) ViewUtils.findView(view, R.id.tv_detail);
		detailTab.setOnClickListener(this);
		detailDataTab = (TextView) ViewUtils.findView(view, R.id.tv_detail_data);
		detailDataTab.setOnClickListener(this);
		detailChartTab = (TextView) ViewUtils.findView(view, R.id.tv_detail_chart);
		detailChartTab.setOnClickListener(this);
		detailCountTab = (TextView) ViewUtils.findView(view, R.id.tv_detail_count);
		detailCountTab.setOnClickListener(this);
	}

	private void initTabs() {
		tabViews = new ArrayList<>();
		tabViews.add(detailTab);
		tabViews.add(detailDataTab);
		tabViews.add(detailChartTab);
		tabViews.add(detailCountTab);
	}

	public int resolveTabIndex(int tabId) {
		return tabId;
	}

	public void onIndexChanged(int tabId) {
		tabSelector.select(tabId);
	}

	public void onClick(View v) {
		// Detail is the default, so an id with no matching case selects it. The back case also
		// falls through to selectItem with this default after calling finish.
		int tabId = UFragmentModel.DETAIL_INDEX;
		switch (v.getId()) {
		case R.id.back_btn:
			dismissLoading();
			finish();
			break;
		case R.id.tv_detail:
			tabId = UFragmentModel.DETAIL_INDEX;
			break;
		case R.id.tv_detail_data:
			tabId = UFragmentModel.DATA_INDEX;
			break;
		case R.id.tv_detail_chart:
			tabId = UFragmentModel.CHART_INDEX;
			break;
		case R.id.tv_detail_count:
			tabId = UFragmentModel.COUNT_INDEX;
			break;
		}

		tabPresenter.selectItem(resolveTabIndex(tabId));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View viewMain = View.inflate(this, R.layout.activity_device, null);
		setContentView(viewMain);
		// Replaces the base context that BaseActivity stored with the activity itself.
		baseContext = this;
		tabPresenter = new UFragmentPresenter(this, getSupportFragmentManager());

		bindViews(viewMain);
		// The order matters: bindViews must fill the four fields before initTabs lists them, and
		// TabSelector needs that list.
		initTabs();

		tabSelector = new TabSelector(tabViews);
		tabPresenter.selectItem(resolveTabIndex(UFragmentModel.DETAIL_INDEX));
	}

	protected void onDestroy() {
		super.onDestroy();
		dismissLoading();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back closes only this screen, which bypasses BaseActivity's double-press exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissLoading();
			finish();
		} else {
			flag = false;
		}
		if (flag) {
			return flag;
		}		
		return super.onKeyDown(keyCode, event);
	}
}

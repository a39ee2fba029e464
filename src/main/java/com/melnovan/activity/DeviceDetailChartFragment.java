/*
 * Chart fragment showing device readings for a time range and a chosen probe. It starts with the
 * 24 hours before construction and asks DeviceChartPresenter to load that range. showChart then
 * rebuilds the probe name list and filters by the probe label before drawing. A range picked in
 * DateRangeDialog is kept in selectedStart and selectedEnd. That range wins over the default on
 * every later reload: after a probe pick, when the fragment is shown again, or after a new range
 * is picked.
 */
package com.melnovan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.bean.DeviceData;
import com.melnovan.bean.UDeviceDetailData;
import com.melnovan.view.DeviceChartView;
import com.melnovan.presenter.DeviceChartPresenter;
import com.melnovan.util.FilterPopupWindow;
import com.melnovan.util.ViewUtils;
import com.melnovan.widget.DateRangeDialog;
import com.melnovan.widget.chart.ChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceDetailChartFragment extends Fragment implements
		View.OnClickListener, DeviceChartView {
	private Context context;
	private DeviceChartPresenter chartPresenter;
	private TextView searchTimeView;
	TextView probeNameView;
	private ChartView chartView;
	private DateRangeDialog dateRangeDialog;
	Date endDate = new Date(System.currentTimeMillis());
	/**
	 * 24*60*60*1000 = 86,400,000 fits in an int. Both dates are fixed when the fragment is
	 * constructed, so the default range does not advance later.
	 */
	Date startDate = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Empty strings mean no custom range; both must be non-empty for the custom range to be used.
	 */
	String selectedStart = "";
	String selectedEnd = "";

	private List<String> probeNames = new ArrayList<String>();

	private void bindViews(View view) {
		ViewUtils.findView(view, R.id.ll_probe_name).setOnClickListener(this);
		ViewUtils.findView(view, R.id.ll_search_time).setOnClickListener(this);
		this.probeNameView = (TextView) ViewUtils.findView(view,
				R.id.tv_probe_name);
		this.chartView = (ChartView) ViewUtils.findView(view, R.id.chart_view);
		// The chart starts with no data until showChart supplies some.
		this.chartView.setData(null, null);
		this.searchTimeView = (TextView) ViewUtils.findView(view,R.id.tv_search_time);
		this.searchTimeView.setText(dateFormat.format(startDate) + " - "+ dateFormat.format(endDate));
	}

	public void release() {

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_chart, container, false);
		// The host activity; showLoading and hideLoading cast it to BaseActivity, so the host must
		// extend it.
		context = getActivity();
		chartPresenter = new DeviceChartPresenter(this);
		bindViews(view);
		chartPresenter.loadChart(context, dateFormat.format(startDate), dateFormat.format(endDate));
		return view;
	}

	public void hideLoading() {
		((BaseActivity) context).dismissLoading();
	}

	public void showProbePicker(final TextView targetView,final List<String> items,final String selectedItem) {
				new FilterPopupWindow(getActivity())
						.create()
						.setPadding(0, 0, 0, 0)
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.showList(items, selectedItem,new FilterPopupWindow.OnItemSelectListener() {
							// A pick updates the label and reloads. The new probe takes effect
							// when showChart reads the label again.
							public void onItemSelected(int position) {
								targetView.setText(items.get(position));
								if (!selectedStart.equals("")&&!selectedEnd.equals("")) {
									chartPresenter.loadChart(context,selectedStart, selectedEnd);
								} else {
									chartPresenter.loadChart(context,dateFormat.format(startDate),dateFormat.format(endDate));
								}
							}
						}).show();
	}

	public void showChart(UDeviceDetailData deviceDetailData,List<DeviceData> deviceDataList) {
		probeNames.clear();
		// An empty list leaves probeNames empty and skips drawing, so the probe picker will not
		// open.
		if (deviceDataList.size() >= 1) {
			probeNames.add("全部探头");
			// Probe names come only from the first entry, after the all-probes sentinel that
			// filterAndRenderChart checks.
			for (int i = 0; i < (deviceDataList.get(0)).data.size(); i++) {
				probeNames.add((deviceDataList.get(0)).data.get(i).probe_name);
			}
			// The label text is the filter, so the layout's initial text decides the first chart.
			filterAndRenderChart(deviceDetailData, deviceDataList, "" + probeNameView.getText());
		}
	}

	void filterAndRenderChart(UDeviceDetailData deviceDetailData,
			List<DeviceData> deviceDataList, String probeName) {
		List<DeviceData> showDeviceDataList = new ArrayList<DeviceData>();
		showDeviceDataList.clear();
		// Only the outer list is new; the inner data lists are shared, so removals below also
		// shrink the caller's DeviceData.
		showDeviceDataList.addAll(deviceDataList);
		// The loops walk backwards so removals do not shift indices not yet visited. With filter
		// "A" and data [A, B], B is removed at k=1 and A is kept at k=0; the sentinel keeps
		// everything.
		for (int i = showDeviceDataList.size() - 1; i >= 0; i--) {
			for (int k = (showDeviceDataList.get(i)).data.size() - 1; k >= 0; k--) {
				if ((!(showDeviceDataList.get(i)).data.get(k).probe_name
						.equals(probeName)) && (!"全部探头".equals(probeName))) {
					showDeviceDataList.remove((showDeviceDataList.get(i)).data
							.get(k));
					Log.i("rrcc", "tv_probe_name.getText()--"
							+ (showDeviceDataList.get(i)).data.get(k).probe_name);
					(showDeviceDataList.get(i)).data.remove((showDeviceDataList
							.get(i)).data.get(k));
				}
			}
		}
		for (int i = showDeviceDataList.size() - 1; i >= 0; i--) {
			for (int k = (showDeviceDataList.get(i)).data.size() - 1; k >= 0; k--) {

			}
		}
		for (int i = deviceDataList.size() - 1; i >= 0; i--) {
			for (int k = (deviceDataList.get(i)).data.size() - 1; k >= 0; k--) {

			}
		}
		// The first total_heat entry supplies the heat value, so that list must not be empty.
		this.chartView.setData(showDeviceDataList,
				(deviceDetailData.total_heat.get(0)).getHeat());
		this.chartView.refresh();
	}

	public void showLoading(String message) {
		((BaseActivity) context).showLoadingDialog(message);
	}

	public void showError(String message) {

	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads whenever the fragment becomes visible, using the same range rule as a probe
		// pick.
		if (!hidden) {
			if (!selectedStart.equals("")&& !selectedEnd.equals("")) {
				chartPresenter.loadChart(context, selectedStart, selectedEnd);
			} else {
				chartPresenter.loadChart(context, dateFormat.format(startDate), dateFormat.format(endDate));
			}
		}
	}

	public void onDestroyView() {
		super.onDestroyView();
		// The dialog is dropped with the view and rebuilt on the next click.
		this.dateRangeDialog = null;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search_time:
			if (this.dateRangeDialog == null) {
				this.dateRangeDialog = new DateRangeDialog(this.context,
						new DateRangeDialog.OnDateRangeSelectedListener() {
							// These parameters shadow the startDate and endDate fields, which stay
							// unchanged. The picked range is kept only in selectedStart and
							// selectedEnd.
							public void onDateRangeSelected(
									String startDate,String endDate,
									boolean wholeHours) {
								searchTimeView.setText(startDate + " - "+ endDate);
								selectedStart = startDate;
								selectedEnd = endDate;
								chartPresenter.loadChart(context,
										selectedStart, selectedEnd);
							}
						}, false);
			}
			this.dateRangeDialog.showDialog();
			break;
		case R.id.ll_probe_name:
			// The picker opens only after showChart has filled the names, with no item
			// preselected.
			if (probeNames.size() >= 1) {
				showProbePicker(this.probeNameView, probeNames, "");
			}
			break;
		}
	}
}

/*
 * Shows device readings as a two-part table over an hourly time range: a left list of row times,
 * and a right list of per-probe values under a header row of probe names. The fragment builds a
 * DeviceDetailDataPresenter with itself as the DeviceDetailView and asks it for "statistics" rows
 * 20 at a time. It implements that view's callbacks: showDetail, showPage, showLoading,
 * hideLoading and showNoMore. Until the date dialog supplies a range in startTimeStr and
 * endTimeStr, each load uses the 24 hours before the fragment was built, formatted to whole hours.
 */
package com.melnovan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.freshqiao.melnovan.R;
import com.melnovan.adapter.DeviceProbeAdapter;
import com.melnovan.adapter.TableAdapter;
import com.melnovan.adapter.ViewHolder;
import com.melnovan.bean.DeviceData;
import com.melnovan.bean.UDeviceDetailData;
import com.melnovan.presenter.DeviceDetailDataPresenter;
import com.melnovan.util.ViewUtils;
import com.melnovan.view.DeviceDetailView;
import com.melnovan.widget.DateRangeDialog;
import com.melnovan.widget.SyncHorizontalScrollView;
import com.melnovan.widget.pullrefresh.AbPullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeviceDetailCountFragment extends Fragment implements
        View.OnClickListener, DeviceDetailView {

    private AbPullToRefreshView refreshView;
    private DateRangeDialog datePicker;
    private TextView timeText;
    private LinearLayout rightTitleContainer;

    private SyncHorizontalScrollView titleScrollView;
    private SyncHorizontalScrollView contentScrollView;

    private ListView leftListView;
    private ListView rightListView;

    private TableAdapter<DeviceData> leftAdapter;
    private DeviceProbeAdapter rightAdapter;
	private Context context;
	private DeviceDetailDataPresenter presenter;

    /**
     * Both bounds are set once, when the fragment instance is built, and are never reassigned, so
     * every fallback load reuses this same window.
     */
    Date endDate = new Date(System.currentTimeMillis());// 当前日期
    Date startDate = new Date(System.currentTimeMillis() - 86400000);// 24小时前

    /**
     * The 00 after the colon contains no pattern letters and is copied literally, so a time of
     * 14:37 prints as 14:00.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:00");

    /**
     * These stay empty until the user picks a range. Every load checks both, and if either is
     * empty it falls back to formatting startDate and endDate.
     */
    String startTimeStr = "";
    String endTimeStr = "";
    /**
     * This counts the 20-row pages currently shown. showDetail raises it for load-more results,
     * and header refreshes and new ranges set it back to 1.
     */
    private int pageIndex = 1;

    /**
     * context must already be set, because initAdapters passes it to both adapters. The views are
     * looked up first so that the adapters and refresh listeners have their targets.
     */
    private void initViews(View rootView) {
        refreshView = (AbPullToRefreshView) ViewUtils.findView(rootView,
                R.id.pulltorefreshview);
        ViewUtils.findView(rootView, R.id.ll_search_time).setOnClickListener(this);
        timeText = (TextView) ViewUtils.findView(rootView, R.id.tv_search_time);
        leftListView = (ListView) ViewUtils.findView(rootView, R.id.left_container_listview);
        rightListView = (ListView) ViewUtils.findView(rootView, R.id.right_container_listview);
        rightTitleContainer = (LinearLayout) ViewUtils.findView(rootView, R.id.right_title_container);
        titleScrollView = (SyncHorizontalScrollView) ViewUtils.findView(rootView, R.id.title_horsv);
        contentScrollView = (SyncHorizontalScrollView) ViewUtils.findView(rootView, R.id.content_horsv);
        // Each scroll view is handed the other, in both directions.
        titleScrollView.setScrollView(contentScrollView);
        contentScrollView.setScrollView(titleScrollView);
        timeText.setText(dateFormat.format(startDate) + " - "
                + dateFormat.format(endDate));
        
        initAdapters();
        initRefreshListeners();
    }

    @Override
    public void release() {
    }

    public void initRefreshListeners() {
        refreshView
                .setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

                    @Override
                    public void onHeaderRefresh(AbPullToRefreshView view) {
                        // Resetting before the load means the next footer load asks for offset 20
                        // again.
                        pageIndex = 1;
                        if (!startTimeStr.equals("") && !endTimeStr.equals("")) {
                            // Header refreshes pass true as the second argument, where the first,
                            // visibility and date-pick loads pass false. The trailing 1 here and
                            // the 2 in footer loads are the values showPage tells apart.
                            presenter.loadDataWithProgress(20, true, context,
                                    "statistics", startTimeStr, endTimeStr, 1);
                        } else {
                            presenter.loadDataWithProgress(20, true, context,
                                    "statistics", dateFormat.format(startDate),
                                    dateFormat.format(endDate), 1);
                        }
                    }

                });
        refreshView
                .setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

                    @Override
                    public void onFooterLoad(AbPullToRefreshView view) {
                        // Each footer load asks for the next 20 rows. The offset is pageIndex * 20,
                        // pageIndex counting the pages shown, so the second page starts at row 20
                        // and the third at row 40.
                        int offset = pageIndex * 20;
                        if (!startTimeStr.equals("") && !endTimeStr.equals("")) {
                            presenter.loadData(20, offset, context,
                                    "statistics", startTimeStr, endTimeStr, 2);
                        } else {
                            presenter.loadData(20, offset, context,
                                    "statistics", dateFormat.format(startDate),
                                    dateFormat.format(endDate), 2);
                        }
                    }
                });
    }

    public void initAdapters() {
        // The left column shows one row per DeviceData and displays only its time.
        leftAdapter = new TableAdapter<DeviceData>(context, R.layout.table_left_item) {
			@Override
			public void convert(ViewHolder viewHolder, final DeviceData item,
					int pos) {
				((TextView) viewHolder.getView(R.id.tv_table_content_item_left)).setText(item.time);
			}
        };
        leftListView.setAdapter(leftAdapter);

        rightAdapter = new DeviceProbeAdapter(context);
        rightListView.setAdapter(rightAdapter);
    }

    /**
     * Clears the probe-name header and calls reset(true) on both adapters.
     */
    @Override
    public void onRefreshEnd() {
        rightTitleContainer.removeAllViews();
        leftAdapter.reset(true);
        rightAdapter.reset(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_device_data, container,
                false);
    	// context and presenter are set before initViews, which hands context to the adapters and
    	// wires listeners that call the presenter.
    	context = getActivity();
		presenter = new DeviceDetailDataPresenter(this);
        initViews(rootView);
        
		// The first load uses the default window and asks for page 1.
		presenter.loadDataWithProgress(20, false, context,
				"statistics", dateFormat.format(startDate),
				dateFormat.format(endDate), 1);
        return rootView;
    }

	/**
	 * The hosting activity must be a BaseActivity; any other host makes this cast throw a
	 * ClassCastException.
	 */
	@Override
	public void hideLoading() {
		((BaseActivity) context).dismissLoading();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showPage(int page) {
		// 1 is what the page-one loads in this class pass, so it ends the header refresh. Any
		// other value ends the footer load.
		if(page == 1){
			refreshView.onHeaderRefreshFinish();
		}else{
			refreshView.onFooterLoadFinish();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showDetail(UDeviceDetailData detailData,
			List<DeviceData> detailList, Boolean isLoadMore) {
        // The header row is rebuilt from scratch for every result, with one title per entry in the
        // first row's data list. An empty result list leaves the header empty.
        rightTitleContainer.removeAllViews();
        if(detailList.size()>0){
        	for (int i = 0; i < detailList.get(0).data.size(); i++) {
        		View layout = LayoutInflater.from(context)
        				.inflate(R.layout.ll_title, null);
        		TextView tv = (TextView) layout.findViewById(R.id.tv_title);
        		tv.setText(detailList.get(0).data.get(i).probe_name);
        		rightTitleContainer.addView(layout);
        	}
        }

        // Only a load-more result counts another page; a first-page result leaves the count where
        // the reset put it.
        if (isLoadMore) {
            pageIndex++;
        }
        // Both adapters get the same list and flag, so the time column and the probe columns are
        // filled from one source.
        leftAdapter.setData(detailList,isLoadMore);
        rightAdapter.setData(detailList,isLoadMore);
	}

	@Override
	public void showLoading(String title) {
		 ((BaseActivity) context).showLoadingDialog(title);
	}

	@Override
	public void showError(String msg) {
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The data is reloaded when the fragment stops being visible, keeping the user's picked
		// range if one exists; before its view is created there is nothing to reload.
		if (!isVisibleToUser && presenter != null) {
			if (!startTimeStr.equals("") && !endTimeStr.equals("")) {
				presenter.loadDataWithProgress(20, false, context,
						"statistics", startTimeStr, endTimeStr, 1);
			} else {
				presenter.loadDataWithProgress(20, false, context,
						"statistics", dateFormat.format(startDate),
						dateFormat.format(endDate), 1);
			}
		}
	}

	@Override
	public void showNoMore(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// With the dialog dropped, the first click after the view is recreated builds a new one
    	// with the current context.
    	datePicker = null;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search_time:
			// The dialog is built once per view and reused on later clicks, together with its
			// listener.
			if(datePicker == null){
				datePicker = new DateRangeDialog(
						context,
						new DateRangeDialog.OnDateRangeSelectedListener() {
							
							@Override
							public void onDateRangeSelected(String start, String end,boolean wholeHours) {
								// 按整点查询，分钟置为 00
								StringBuffer hourStart = new StringBuffer(start);
								StringBuffer hourEnd = new StringBuffer(end);
								// Indexes 14 and 15 are the minute digits of a yyyy-MM-dd HH:mm
								// string, so 10:45 becomes 10:00. A string shorter than 14
								// characters makes replace throw a
								// StringIndexOutOfBoundsException.
								hourStart.replace(14, 16, "00");
								hourEnd.replace(14, 16, "00");
								timeText.setText(hourStart + " - " + hourEnd);
								// Once stored, this range takes precedence over startDate and
								// endDate in every later refresh, footer load and visibility
								// reload.
								startTimeStr = hourStart.toString();
								endTimeStr = hourEnd.toString();
								// A new range starts paging over from the first page, so the next
								// footer offset is 20.
								pageIndex = 1;
								presenter.loadDataWithProgress(20, false, context, "statistics", startTimeStr, endTimeStr, 1);
							}
						}, true);
			}
			datePicker.showDialog();
			break;
		default:
			break;
		}
	}

}

/*
 * Shows a paged, pull-to-refresh message list filtered by keyword, by date range and by device
 * type with probe. It loads pages through MessagePresenter and receives results through the
 * CallInfoView callbacks. The filter values live in fields shared by every request, so load-more
 * fetches the next page under the same filter. Each request carries one of four status codes,
 * which come back to showMessages as tvStatus and decide which filter widgets to reset. Dates are
 * picked in a bottom picker whose start and end labels are edited in turn, tracked by timeFlag.
 * Device types are picked in a two-level popup built from the presenter's table list.
 */
package com.melnovan.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.freshqiao.melnovan.R;
import com.melnovan.activity.BaseActivity;
import com.melnovan.adapter.MessageAdapter;
import com.melnovan.bean.CallInfoMessage;
import com.melnovan.bean.CallInfoTable;
import com.melnovan.presenter.MessagePresenter;
import com.melnovan.util.ClickFilter;
import com.melnovan.util.FilterPopupWindow;
import com.melnovan.util.ViewUtils;
import com.melnovan.view.CallInfoView;
import com.melnovan.widget.PullToRefreshLayout;
import com.melnovan.widget.PullableListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageFragment extends Fragment implements View.OnClickListener, CallInfoView {
	/**
	 * Host activity, set in onAttach and cast to BaseActivity for the loading dialog.
	 */
	private Context context;
	private int page = 1;
	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	private MessagePresenter presenter;
	private MessageAdapter adapter;

	EditText searchEdit;
	private TextView deviceTypeText;
	private TextView timeText;
	LinearLayout timeLayout;
	LinearLayout deviceTypeLayout;
	private LinearLayout emptyView;
	private TimePickerView timePicker;
	private TextView startTimeText;
	private TextView endTimeText;
	private ImageView startArrow;
	private ImageView endArrow;
	Handler handler;
	/**
	 * Runnable created by startTicker each time the picker opens. It reposts itself every second
	 * until the picker's dismiss listener removes it.
	 */
	Runnable ticker;

	FilterPopupWindow filterPopup;

	String keyword = "";
	/**
	 * Names the label the wheel currently writes to, "start" or "end". Dismissing the picker
	 * resets it to "start".
	 */
	private String timeFlag = "start";
	/**
	 * Filter dates in yyyy-MM-dd form; empty means no range. After an unfiltered or keyword load,
	 * they take the range returned with the messages.
	 */
	private String startDate = "";
	private String endDate = "";
	/**
	 * Set together from one item of the type popup; both empty means all types.
	 */
	private String deviceTypeId = "";
	private String probeParamId = "";

	//所有请求所携带的status的值
	private final int statusAll = -1;//全部，各筛选条件为空
	private final int statusSearch = 0;//按keyword搜索(时间、类型为空)
	private final int statusClearSearch = 1;//时间改变--清空搜索框(即keyword为空)
	private final int statusTypeChange = 2;//只按类型筛选(即keyword为空)

	private void initTimePicker() {
		Calendar selectedDate = Calendar.getInstance();
		timePicker = new TimePickerBuilder(context, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// Writes the wheel's date into the label that timeFlag names. The ticker triggers
				// this every second, so the label follows the wheel before finish is pressed.
				setDateText(timeFlag, formatDate(date));
			}
		}).setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
			@Override
			public void customLayout(View v) {
				startTimeText = (TextView) v.findViewById(R.id.start_time);
				endTimeText = (TextView) v.findViewById(R.id.end_time);
				startArrow = (ImageView) v.findViewById(R.id.start_view);
				endArrow = (ImageView) v.findViewById(R.id.end_view);
				TextView finishBtn = (TextView) v.findViewById(R.id.tv_finish);
				TextView cancelBtn = (TextView) v.findViewById(R.id.tv_cancel);

				startTimeText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The arrow beside the tapped label shows which end the wheel now edits.
						swapVisibility(startArrow, endArrow);
						timeFlag = "start";
					}
				});
				endTimeText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						swapVisibility(endArrow, startArrow);
						timeFlag = "end";
					}
				});
				finishBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only finish copies the labels into the filter. The range is then shown,
						// the keyword dropped, and page one reloaded with status 1, keeping any
						// chosen type.
						startDate = startTimeText.getText().toString();
						endDate = endTimeText.getText().toString();
						timeText.setText(startDate + " - " + endDate);
						clearKeyword();
						presenter.loadMessagesWithProgress(statusClearSearch, 20, false, context, "", startDate, endDate, deviceTypeId, probeParamId);
						timePicker.dismiss();
					}
				});
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel leaves startDate and endDate unchanged; the next open refills the
						// labels from them.
						timePicker.dismiss();
					}
				});
			}
		}).setType(new boolean[] { true, true, true, false, false, false })
				.isCyclic(true).setOutSideCancelable(true)
				.setDividerColor(Color.parseColor("#39467a")).setDate(selectedDate)
				.setBgColor(Color.parseColor("#E0E0E0"))
				.setTextColorCenter(Color.parseColor("#FFFFFF"))
				.setLabel("年", "月", "日", "", "", "").isCenterLabel(false)
				.isDialog(false).build();
	}

	private void initSearchViews(View view) {
		timeText = (TextView) ViewUtils.findView(view, R.id.tv_time);
		deviceTypeText = (TextView) ViewUtils.findView(view, R.id.tv_device_type);
		searchEdit = (EditText) ViewUtils.findView(view, R.id.search_edt);
		emptyView = (LinearLayout) ViewUtils.findView(view, R.id.ll_null);
		emptyView.setOnClickListener(this);

		timeLayout = (LinearLayout) ViewUtils.findView(view, R.id.ll_elsect_time);
		timeLayout.setOnClickListener(this);
		deviceTypeLayout = (LinearLayout) ViewUtils.findView(view, R.id.ll_elsect_type);
		deviceTypeLayout.setOnClickListener(this);
		// Each opening of the type filter replaces this popup with a new one.
		filterPopup = new FilterPopupWindow(getActivity()).create()
				.setPadding(0, 0, 0, 0).setCancelable(true).setCanceledOnTouchOutside(true);

		// The search button is the only way to start a keyword search. The field has no text
		// watcher, so the setText("") calls in showMessages do not trigger requests.
		ViewUtils.findView(view, R.id.tv_search).setOnClickListener(this);
	}

	private void initListViews(View view){
		refreshLayout = (PullToRefreshLayout) ViewUtils.findView(view, R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout view) {
				page = 1;

				// Pull-down drops every filter and asks for everything with status -1. The
				// response then refills the dates.
				resetFilters();
				presenter.loadMessagesWithProgress(statusAll, 20, true, context, "", "", "", "", "");
			}
			@Override
			public void onLoadMore(PullToRefreshLayout view) {
				// offset is page times 20, for example 40 when two pages are shown. All current
				// filters are sent, so the new rows match them.
				int offset = page * 20;
				presenter.loadMessages(20, offset, context, keyword, startDate, endDate, deviceTypeId, probeParamId);
			}
		});
//消息列表
		listView = (PullableListView) ViewUtils.findView(view, R.id.message_listview);
		adapter = new MessageAdapter(context, new MessageAdapter.OnMessageClickListener() {
			@Override
			public void onMessageClick(String messageId) {
				presenter.markMessageRead(messageId, context);
			}
		});
		listView.setAdapter(adapter);
	}

	@Override
	public void release() {
		// Redraws the rows from the adapter's existing data without a new request, then shows a
		// success toast.
		adapter.notifyDataSetChanged();
		Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
	}

	public void updateTimeText(){
//当前日期
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String time = simpleDateFormat.format(curDate);
		// If either end is missing, both labels start at today's date; otherwise they show the
		// stored range.
		if(startDate.equals("") || endDate.equals("")){
			startTimeText.setText(time);
			endTimeText.setText(time);
		}else{
			startTimeText.setText(startDate);
			endTimeText.setText(endDate);
		}

	}

	public void startTicker() {
		// Each call makes a new handler and runnable. The caller posts the runnable, and the
		// dismiss listener removes the latest one.
		handler = new Handler();
		ticker = new Runnable() {
			@Override
			public void run() {
				// Reposts before doing its work, so the loop keeps running every second until
				// removeCallbacks.
				handler.postDelayed(this, 1000); // 每秒重新执行
				if (timeFlag.equals("start")){
					// returnData makes the picker report its current wheel date to onTimeSelect.
					timePicker.returnData();
				}else{
					timePicker.returnData();
				}
			}
		};
	}

	@Override
	public void onRefresh() {
		emptyView.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
	}

	/**
	 * Clears every filter. Pull-down and the empty-view retry call it before their status -1
	 * requests.
	 */
	void resetFilters(){
		keyword = "";
		startDate = "";
		endDate = "";
		deviceTypeId = "";
		probeParamId = "";
	}
	void clearKeyword(){
		keyword = "";
	}
	/**
	 * Clears the date range and also the type selection, so a keyword search is sent with only the
	 * keyword.
	 */
	void clearDates(){
		startDate = "";
		endDate = "";
		deviceTypeId = "";
		probeParamId = "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		initSearchViews(view);

		presenter = new MessagePresenter(this);

		initListViews(view);

		// The picker needs context, set in onAttach, and its finish button uses the presenter
		// created above.
		initTimePicker();

//第一次请求
		page = 1;
		// The first request is unfiltered with status -1, so the displayed date range comes from
		// the server.
		presenter.loadMessagesWithProgress(statusAll, 20, false, context, "", "", "", "", "");
		return view;
	}

	String formatDate(Date date) {
		// Uses the same pattern that parses startDate when the picker reopens, so stored dates
		// round-trip.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	@Override
	public void hideLoading() {
		refreshLayout.refreshFinish(0);
		refreshLayout.loadmoreFinish(0);
		((BaseActivity) context).dismissLoading();
	}

	@Override
	public void showMessages(int tvStatus, boolean isLoadMore, List<CallInfoMessage.MessageBean> messages, CallInfoMessage.MessageTime messageTime) {
		emptyView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		adapter.setData(messages, isLoadMore);
		// Same paging rule as the device list: appending advances page, replacing resets it to 1.
		if (isLoadMore) {
			page++;
			listView.smoothScrollByOffset(1);
		} else {
			page = 1;
		}

		// Only unfiltered and keyword loads copy the response's date range into startDate and
		// endDate and reset the type label. Date and type changes keep their own choices and only
		// empty the search box.
		if(tvStatus == statusAll){
//页面刚打开或重置筛选条件
			Log.i("rrcc", "tvstatus---"+tvStatus);
			searchEdit.setText("");//清除搜索框现存的字符串
			timeText.setText(messageTime.start_time + " - " + messageTime.end_time);
			startDate = messageTime.start_time;
			endDate = messageTime.end_time;
			deviceTypeText.setText("全部");
		} else if(tvStatus == statusSearch){//按keyword搜索
			Log.i("rrcc", "tvstatus---"+tvStatus);
			timeText.setText(messageTime.start_time + " - " + messageTime.end_time);
			startDate = messageTime.start_time;
			endDate = messageTime.end_time;
			deviceTypeText.setText("全部");
		} else if(tvStatus == statusClearSearch){//时间改变
			Log.i("rrcc", "tvstatus---"+tvStatus);
			searchEdit.setText("");
		} else if(tvStatus == statusTypeChange){//类型改变
			Log.i("rrcc", "tvstatus---"+tvStatus);
			searchEdit.setText("");
		}
	}
	@Override
	public void showLoading(String msg) {
		((BaseActivity) context).showLoadingDialog(msg);
	}

	@Override
	public void showError(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		((BaseActivity) context).dismissLoading();
		// On error only the pull-down state is closed, with code 1; a pending load-more is left as
		// is.
		refreshLayout.refreshFinish(1);
	}

	@Override
	public void showNoMore(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		refreshLayout.loadmoreFinish(0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
	}

	void swapVisibility(View visibleView, View hiddenView) {
		visibleView.setVisibility(View.VISIBLE);
		hiddenView.setVisibility(View.INVISIBLE);
	}

	public void setDateText(String flag, String date) {
		if (flag.equals("start")) {
			startTimeText.setText(date);
		} else {
			endTimeText.setText(date);
		}
	}

	/**
	 * 选择按设备类型筛选
	 */
	public void showDeviceTypeFilter(final List<CallInfoTable.Tablist> tabs, String describe) {
		// Builds a fresh popup each time, replacing the one made in initSearchViews.
		filterPopup = new FilterPopupWindow(getActivity())
				.create()
				.setPadding(0, 0, 0, 0).setCancelable(true).setCanceledOnTouchOutside(true);

		// The popup opens on tab 0 with that tab's items listed. The first listener handles
		// switching tabs, and the last listener handles items of the initial tab.
		filterPopup.showTypesAndItems(presenter.getTableList(), describe,
				0, new FilterPopupWindow.OnTabSelectListener() {
					@Override
					public void onTypeSelected(int index) {
						// Remembered so the nested item listener reads from the tab that was
						// switched to.
						selectedTabIndex = index;
						filterPopup.showItems(tabs,
								"", index, new FilterPopupWindow.OnItemSelectListener() {
									@Override
									public void onItemSelected(int index) {
										// The item is looked up by index in that tab's list. Its
										// type id, probe id and both names all come from the same
										// entry.
										deviceTypeId = tabs.get(
												selectedTabIndex).getLists().get(index).device_type_id;
										probeParamId = tabs.get(
												selectedTabIndex).getLists().get(index).probe_param_id;
										deviceTypeText.setText(tabs.get(
												selectedTabIndex).getLists().get(index).device_type_name
												+ " - "
												+ tabs.get(selectedTabIndex)
												.getLists().get(index).probe_name);
										clearKeyword();

										// keyword is empty after clearKeyword, while the dates are
										// kept, so the type and date filters combine.
										presenter.loadMessagesWithProgress(statusTypeChange, 20, false, context, keyword, startDate, endDate, deviceTypeId, probeParamId);
									}
								});
					}
				}, new FilterPopupWindow.OnItemSelectListener() {
					@Override
					public void onItemSelected(int index) {
						// Items listed before any tab switch belong to tab 0.
						selectedTabIndex = 0;
						deviceTypeId = tabs.get(selectedTabIndex).getLists().get(index).device_type_id;
						probeParamId = tabs.get(selectedTabIndex).getLists().get(index).probe_param_id;
						deviceTypeText.setText(tabs.get(selectedTabIndex).getLists().get(index).device_type_name +
								" - "
								+ tabs.get(selectedTabIndex).getLists().get(index).probe_name);
						clearKeyword();
						presenter.loadMessagesWithProgress(statusTypeChange, 20, false, context, keyword, startDate, endDate, deviceTypeId, probeParamId);
					}
				});
		filterPopup.show();
	}

	/**
	 * Index of the tab whose items the popup lists; both item listeners share it.
	 */
	int selectedTabIndex = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_elsect_time:
				if (timePicker != null) {
					// If a start date is stored, the wheel opens on it. A parse failure leaves the
					// wheel on its previous date.
					if(!startDate.equals("")){
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date dt = null;
						try {
							dt = sdf.parse(startDate);
							Calendar cal = Calendar.getInstance();
							cal.setTime(dt);
							timePicker.setDate(cal);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					timePicker.show();
					// Editing always begins at the start label, matching timeFlag after the last
					// dismiss.
					swapVisibility(startArrow, endArrow);
					updateTimeText();
					startTicker();
					// The first tick comes after one second. updateTimeText above has already
					// filled both labels, so ticks only overwrite the label being edited.
					handler.postDelayed(ticker, 1000L);
					timePicker.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(Object o) {
							timeFlag = "start";
							// Stops the loop on any dismissal: finish, cancel or a tap outside.
							handler.removeCallbacks(ticker);
						}
					});
				}
				break;
			case R.id.ll_elsect_type:
//只要有数据就能打开选择条件界面
				if (!ClickFilter.isDuplicateWithin(R.id.login_btn, 1500) && presenter.getTableList() != null && presenter.getTableList().size() > 0){
					showDeviceTypeFilter(presenter.getTableList(), "");
				}
			break;
		case R.id.ll_null:
			// Retry from the empty view drops all filters before the unfiltered reload.
			resetFilters();
			presenter.loadMessagesWithProgress(statusAll, 20, false, context, "", "", "", "", "");
			break;
		case R.id.tv_search:
			keyword = searchEdit.getText().toString();
			clearDates();
			// Status 0 makes showMessages display the range returned for this keyword-only search.
			presenter.loadMessagesWithProgress(statusSearch, 20, false, context, keyword, "", "", "", "");
			break;
		}
	}
}

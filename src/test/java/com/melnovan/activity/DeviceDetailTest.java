/*
 * Drives the detail, data, statistics and chart tabs of DeviceActivity the way a user would, after
 * the @Before step reaches it through login, the main screen's device list and the intent that
 * list's first row starts. Each test calls tab() to click a tab id and get the view of the first
 * fragment of the expected type, then checks rows, headers, paging or filtering. pickRange() fills
 * the date dialog by walking its view tree with find(). plotted() reads the chart's private data
 * field through reflection, so renaming that field breaks the chart test.
 */
package com.melnovan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.freshqiao.melnovan.R;
import com.melnovan.AppTest;
import com.melnovan.bean.DeviceData;
import com.melnovan.bean.Probe;
import com.melnovan.widget.chart.ChartView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeviceDetailTest extends AppTest {
	private DeviceActivity device;

	/** Opens the first device (1号换热站, 24 probes) from the device list, as a user does. */
	@Before
	public void openFirstDevice() {
		login(ACCOUNT, PASSWORD);
		UBasicActivity main = start(UBasicActivity.class);
		main.findViewById(R.id.devices_layout).performClick();
		runFor(100);
		final ListView list = (ListView) main.findViewById(R.id.order_listview);
		// The list can still be empty right after the devices tab opens, so a row is built only
		// once waitFor sees a count above zero; getView(0, null, list) makes a fresh row view
		// whose click starts DeviceActivity.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		list.getAdapter().getView(0, null, list).performClick();
		// The intent the row produced is passed on unchanged, so DeviceActivity starts with the
		// same data a real tap would give it.
		Intent intent = waitForStart(DeviceActivity.class);
		device = start(DeviceActivity.class, intent);
	}

	/**
	 * Clicks the tab and runs for 100 before searching, then returns the view of the first
	 * fragment in the manager's list that is an instance of type. If no fragment matches, for
	 * example because the click did not switch tabs, it throws an AssertionError naming the type.
	 */
	private View tab(int tabId, Class<? extends Fragment> type) {
		device.findViewById(tabId).performClick();
		runFor(100);
		for (Fragment fragment : device.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError(type + " not shown");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void detailTabShowsTheHeaderAndPagesTheProbes() {
		View detail = tab(R.id.tv_detail, DeviceDetailFragment.class);
		ListView probes = (ListView) detail.findViewById(R.id.hlv_bodylist);
		waitForRows(probes, 20);
		assertEquals("设备名称：1号换热站", text(detail, R.id.tv_name));
		assertEquals("探头个数 (24)", text(detail, R.id.tv_num));
		// Row 19 is the last of the first page of 20, so selecting it puts the list at its end;
		// the pull-up there must bring in the remaining 4 of the 24 probes.
		probes.setSelection(19);
		runFor(200);
		pull(detail.findViewById(R.id.refresh_view), false);
		waitForRows(probes, 24);
	}

	/**
	 * Depth-first walk that adds the view, or its descendants, to found in layout order when they
	 * are instances of type. A matching view is not searched further, so matches nested inside it
	 * are skipped. Returns the list it was given so the caller can use it directly.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	/**
	 * Calendar.MONTH is zero-based, which is what DatePicker.updateDate expects, so the month
	 * passes through unchanged; the clock gets the 24-hour hour and the minute.
	 */
	private static void set(DatePicker date, TimePicker time, Calendar value) {
		date.updateDate(value.get(Calendar.YEAR), value.get(Calendar.MONTH), value.get(Calendar.DAY_OF_MONTH));
		time.setHour(value.get(Calendar.HOUR_OF_DAY));
		time.setMinute(value.get(Calendar.MINUTE));
	}

	/** Picks the range in the tab's date dialog and confirms it. */
	private static void pickRange(View tab, Calendar start, Calendar end) {
		tab.findViewById(R.id.ll_search_time).performClick();
		// The dialog opened by the click is the latest one Robolectric has seen; its pickers come
		// back in layout order, so index 0 is set to the start and index 1 to the end.
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<DatePicker> dates = find(dialog.getWindow().getDecorView(), DatePicker.class, new ArrayList<DatePicker>());
		List<TimePicker> clocks = find(dialog.getWindow().getDecorView(), TimePicker.class, new ArrayList<TimePicker>());
		set(dates.get(0), clocks.get(0), start);
		set(dates.get(1), clocks.get(1), end);
		// Every TextView whose text equals 确定 is clicked; Button extends TextView, so buttons are
		// found this way too.
		for (View button : find(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
			if ("确定".contentEquals(((TextView) button).getText())) {
				button.performClick();
			}
		}
	}

	/**
	 * Returns now minus the given days with hour and minute replaced; seconds and milliseconds
	 * keep their current values. For example, daysAgo(1, 10, 0) is yesterday at 10:00.
	 */
	private static Calendar daysAgo(int days, int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_MONTH, -days);
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		return time;
	}

	@Test
	public void dataTabShowsTheTableAndAPickedRange() {
		View data = tab(R.id.tv_detail_data, DeviceDetailDataFragment.class);
		ListView times = (ListView) data.findViewById(R.id.left_container_listview);
		waitForRows(times, 20);
		// Twenty-four title columns match the device's 24 probes, and the right-hand list holds
		// the same 20 rows as the time column on the left.
		assertEquals(24, ((LinearLayout) data.findViewById(R.id.right_title_container)).getChildCount());
		assertEquals(20, ((ListView) data.findViewById(R.id.right_container_listview)).getAdapter().getCount());

		Calendar start = daysAgo(1, 10, 0);
		Calendar end = daysAgo(1, 12, 30);
		pickRange(data, start, end);
		// From 10:00 to 12:30 at one row every 15 minutes gives 150 / 15 + 1 = 11 rows, both ends
		// included.
		waitForRows(times, 11);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals(format.format(start.getTime()) + " - " + format.format(end.getTime()), text(data, R.id.tv_search_time));
		// The first row's time must equal the picked start, formatted the same way as the header
		// text.
		assertEquals(format.format(start.getTime()), ((DeviceData) times.getAdapter().getItem(0)).time);
	}

	/** Scrolls the table to its end and pulls up there. */
	private static void loadMore(View table, ListView times) {
		// The time list's grandparent is scrolled by 1 << 20 = 1048576, an offset past any real
		// table height, before the pull-up.
		runFor(200);
		((View) times.getParent().getParent()).scrollTo(0, 1 << 20);
		pull(table.findViewById(R.id.pulltorefreshview), false);
	}

	/** On the data and statistics tabs, a load more after a newly picked range asks for its second page. */
	@Test
	public void aNewRangeStartsPagingAgain() {
		int[] tabs = { R.id.tv_detail_data, R.id.tv_detail_count };
		Class<?>[] types = { DeviceDetailDataFragment.class, DeviceDetailCountFragment.class };
		// Row spacing per tab is 15 minutes on the data tab and 60 on the statistics tab; it is
		// used to predict the time of row 20.
		int[] minutesPerRow = { 15, 60 };
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (int i = 0; i < 2; i++) {
			View table = tab(tabs[i], types[i].asSubclass(Fragment.class));
			ListView times = (ListView) table.findViewById(R.id.left_container_listview);
			waitForRows(times, 20);
			// The list first grows past one page, so the later check shows that paging restarted
			// for the new range instead of carrying on.
			loadMore(table, times);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return times.getAdapter().getCount() > 20;
				}
			});
			Calendar start = daysAgo(4, 0, 0);
			String first = format.format(start.getTime());
			pickRange(table, start, daysAgo(2, 0, 0));
			// After the new range, the list must drop back to exactly one page of 20 rows that
			// starts at the picked start.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return times.getAdapter().getCount() == 20
							&& first.equals(((DeviceData) times.getAdapter().getItem(0)).time);
				}
			});
			loadMore(table, times);
			waitForRows(times, 40);
			// Row 20 opens the second page. On the data tab it is 20 × 15 = 300 minutes after
			// 00:00, which is 05:00 four days ago; on the statistics tab it is 20 × 60 minutes
			// later, at 20:00.
			start.add(Calendar.MINUTE, 20 * minutesPerRow[i]);
			assertEquals(format.format(start.getTime()),
					((DeviceData) times.getAdapter().getItem(20)).time);
		}
	}

	@Test
	public void aChartThatCannotLoadClosesItsLoading() throws Exception {
		// Pending requests are drained before the null answer for Equipment is queued, so that
		// answer meets the request the chart tab makes.
		drainRequests();
		answerNext("Equipment", null);
		tab(R.id.tv_detail_chart, DeviceDetailChartFragment.class);
		// The loading dialog is the latest one once the tab opens; the test passes only when it
		// stops showing.
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static List<DeviceData> plotted(ChartView chart) throws Exception {
		// Reads the private field data by reflection; the tests treat a null result as not loaded
		// yet.
		Field field = ChartView.class.getDeclaredField("data");
		field.setAccessible(true);
		return (List<DeviceData>) field.get(chart);
	}

	@Test
	public void chartTabDrawsEveryProbeAndFiltersByOne() throws Exception {
		View chartTab = tab(R.id.tv_detail_chart, DeviceDetailChartFragment.class);
		final ChartView chart = (ChartView) chartTab.findViewById(R.id.chart_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return plotted(chart) != null;
			}
		});
		// Expects at least 90 plotted rows, with the first row carrying a value for each of the 24
		// probes before any filtering.
		assertTrue(plotted(chart).size() >= 90);
		assertEquals(24, plotted(chart).get(0).data.size());

		chartTab.findViewById(R.id.ll_probe_name).performClick();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.item_listview);
		// There are 25 entries for 24 probes; the entry at position 1 is picked, and the header
		// must then read 供水温度.
		assertEquals(25, items.getAdapter().getCount());
		items.getAdapter().getView(1, null, items).findViewById(R.id.checked_layout).performClick();
		assertEquals("供水温度", text(chartTab, R.id.tv_probe_name));
		// The filter can take effect after the click returns, so the test waits until row 0 has a
		// single value; after that, every value in every row must belong to that probe.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return plotted(chart).get(0).data.size() == 1;
			}
		});
		for (DeviceData row : plotted(chart)) {
			for (Probe probe : row.data) {
				assertEquals("供水温度", probe.probe_name);
			}
		}
	}

	@Test
	public void statisticsTabShowsWholeHours() {
		View count = tab(R.id.tv_detail_count, DeviceDetailCountFragment.class);
		ListView times = (ListView) count.findViewById(R.id.left_container_listview);
		waitForRows(times, 20);
		// Each of the first 20 statistics rows must fall on a whole hour, so its time ends in :00.
		for (int i = 0; i < 20; i++) {
			assertTrue(((DeviceData) times.getAdapter().getItem(i)).time.endsWith(":00"));
		}
	}
}

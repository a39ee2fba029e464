/*
 * Exercises the devices tab of UBasicActivity end to end: before each test it logs in, opens the
 * tab and waits for the first 20 rows, then drives paging, failure toasts, search, row taps and
 * the drawer through the real views. The list field is set in openDevicesTab and read by name()
 * and by most tests, so that setup must finish before their assertions. The two failure tests
 * shape the next EquipmentList reply with answerNext just before the pull it is meant for.
 */
package com.melnovan.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.AppTest;
import com.melnovan.activity.DeviceActivity;
import com.melnovan.activity.UBasicActivity;
import com.melnovan.bean.UDeviceBean;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class DevicesTest extends AppTest {
	private UBasicActivity main;
	private ListView list;

	@Before
	public void openDevicesTab() {
		login(ACCOUNT, PASSWORD);
		main = start(UBasicActivity.class);
		main.findViewById(R.id.devices_layout).performClick();
		runFor(100);
		list = (ListView) main.findViewById(R.id.order_listview);
		// 20 rows is the first page; the load-more tests below count on from it, from 20 to 26.
		waitForRows(list, 20);
	}

	private String name(int position) {
		return ((UDeviceBean.Device) list.getAdapter().getItem(position)).name;
	}

	@Test
	public void loadMoreAppendsTheNextPageUnderTheFirst() {
		String first = name(0);
		// Row 19 is the last row of the first page. In these tests pull with false, the load-more
		// direction, is used only after scrolling to the end, and pull with true is used to
		// refresh.
		list.setSelection(19);
		runFor(200);
		pull(main.findViewById(R.id.refresh_view), false);
		waitForRows(list, 26);
		// Load-more must append: the first row keeps its place, and the double loop checks every
		// pair of the 26 rows for distinct objects and distinct names, so a page that arrives
		// twice fails here.
		assertEquals(first, name(0));
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			for (int j = i + 1; j < adapter.getCount(); j++) {
				assertNotSame(adapter.getItem(i), adapter.getItem(j));
				assertTrue(!name(i).equals(name(j)));
			}
		}
	}

	@Test
	public void aFailedLoadMoreIsRetriedFromTheSamePage() throws Exception {
		list.setSelection(19);
		runFor(200);
		answerNext("EquipmentList", null);
		pull(main.findViewById(R.id.refresh_view), false);
		waitForToast("connection lost");
		// After the failed page the count is still 20, and the next pull must reach 26, the same
		// six rows a first-try load-more adds, so a failure must not move the page on.
		assertEquals(20, list.getAdapter().getCount());
		pull(main.findViewById(R.id.refresh_view), false);
		waitForRows(list, 26);
	}

	@Test
	public void aListThatDoesNotParseIsToldInsteadOfCrashing() throws Exception {
		// The reply has the envelope fields, but its CallInfo is a list of numbers that cannot
		// become device beans; the test expects a toast and the 20 rows left as they were.
		answerNext("EquipmentList", "{\"Success\":1,\"CallInfo\":[1]}");
		pull(main.findViewById(R.id.refresh_view), true);
		waitForToast("加载设备信息失败");
		assertEquals(20, list.getAdapter().getCount());
	}

	@Test
	public void searchFiltersByNameAndAnEmptyResultShowsTheEmptyView() {
		((EditText) main.findViewById(R.id.search_edt)).setText("2号");
		// The count drops below 20 only once the search has run, so it is awaited, not asserted at
		// once; the loop then checks that every remaining name contains the typed text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() < 20;
			}
		});
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertTrue(name(i).contains("2号"));
		}

		((EditText) main.findViewById(R.id.search_edt)).setText("没有这台设备");
		final View empty = main.findViewById(R.id.ll_null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		// When nothing matches, the empty view replaces the refresh view. A tap on the empty view
		// must open a new dialog, found by comparing the latest dialog before and after the tap.
		assertEquals(View.GONE, main.findViewById(R.id.refresh_view).getVisibility());
		Dialog before = ShadowDialog.getLatestDialog();
		empty.performClick();
		assertNotSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void tappingADeviceOpensItsDetail() {
		// getView with a null convertView builds a fresh row for position 3, the same item that
		// getItem(3) reads back below.
		View row = list.getAdapter().getView(3, null, list);
		row.findViewById(R.id.ll_device_item).performClick();
		Intent intent = waitForStart(DeviceActivity.class);
		UDeviceBean.Device device = (UDeviceBean.Device) list.getAdapter().getItem(3);
		assertEquals(device.id, intent.getStringExtra("DeviceId"));
		// The tap must pass the device id as the intent extra and also store log_device_id under
		// PrefKeys.logDeviceIdKey.
		assertEquals(device.log_device_id, SharedPrefs.getString(main, PrefKeys.logDeviceIdKey, ""));
		assertEquals(device.name, ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
	}

	@Test
	public void mineButtonOpensTheDrawerWithTheAccountPanel() {
		main.findViewById(R.id.mine_btn).performClick();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View panel = main.findViewById(R.id.drawer_content);
		// The drawer slides in as frames are drawn; Robolectric draws none, so the test steps it.
		for (int i = 0; i < 40 && !drawer.isDrawerOpen(panel); i++) {
			runFor(50);
			drawer.computeScroll();
		}
		// The loop above gives up after 40 rounds of runFor(50), so this fails if the drawer has
		// not opened by then.
		assertTrue(drawer.isDrawerOpen(panel));
		assertEquals(ACCOUNT, ((TextView) panel.findViewById(R.id.username_text)).getText().toString());
	}
}

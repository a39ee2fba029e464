/*
 * Drives the messages tab of UBasicActivity: after login it opens the tab and waits for 20 rows,
 * then checks load-more, keyword search, parse-failure toasts for two reply kinds, the date-range
 * dialog, the device-type filter and marking a message read. The two dialog tests fetch their
 * dialog with ShadowDialog.getLatestDialog right after the click that opens it. datePicker and
 * daysAgo let timeRangeFromThePicker set dates on the platform DatePicker inside the time dialog.
 */
package com.melnovan.fragment;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.AppTest;
import com.melnovan.activity.UBasicActivity;
import com.melnovan.bean.CallInfoMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessagesTest extends AppTest {
	private UBasicActivity main;
	private ListView list;

	@Before
	public void openMessagesTab() {
		login(ACCOUNT, PASSWORD);
		main = start(UBasicActivity.class);
		main.findViewById(R.id.message_layout).performClick();
		runFor(100);
		list = (ListView) main.findViewById(R.id.message_listview);
		waitForRows(list, 20);
	}

	private CallInfoMessage.MessageBean message(int position) {
		return (CallInfoMessage.MessageBean) list.getAdapter().getItem(position);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void keywordSearchAndLoadMore() {
		list.setSelection(19);
		runFor(200);
		pull(main.findViewById(R.id.refresh_view), false);
		// 36 rows are the first 20 plus a second page of 16, and row 20, the first row of that
		// page, must differ from row 0.
		waitForRows(list, 36);
		assertTrue(!message(0).id.equals(message(20).id));

		((EditText) main.findViewById(R.id.search_edt)).setText("热用户");
		// The keyword is sent by tapping tv_search after the text is set; the test then expects
		// exactly 6 rows, each containing the keyword.
		main.findViewById(R.id.tv_search).performClick();
		waitForRows(list, 6);
		for (int i = 0; i < 6; i++) {
			assertTrue(message(i).msg_content.contains("热用户"));
		}
	}

	@Test
	public void aFailedLoadMoreIsRetriedFromTheSamePage() throws Exception {
		list.setSelection(19);
		runFor(200);
		answerNext("Message", null);
		pull(main.findViewById(R.id.refresh_view), false);
		waitForToast("connection lost");
		// The failed page leaves a toast, and the second pull must still reach 36 rows, so the
		// same page has to be requested again.
		pull(main.findViewById(R.id.refresh_view), false);
		waitForRows(list, 36);
	}

	@Test
	public void repliesThatDoNotParseAreToldInsteadOfCrashing() throws Exception {
		answerNext("Message", "{\"Success\":1,\"CallInfo\":[1]}");
		pull(main.findViewById(R.id.refresh_view), true);
		waitForToast("加载消息失败");
		drainRequests();
		// The second case shapes the DeviceType reply, which the test expects a refresh to request
		// as well, and it expects its own toast.
		answerNext("DeviceType", "{\"Success\":1,\"CallInfo\":[1]}");
		pull(main.findViewById(R.id.refresh_view), true);
		waitForToast("加载设备类型失败");
	}

	/**
	 * Depth-first search for the first DatePicker under a view; it returns null when there is
	 * none, and daysAgo would then throw on that null.
	 */
	private static DatePicker datePicker(View view) {
		if (view instanceof DatePicker) {
			return (DatePicker) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				DatePicker found = datePicker(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the picker to today minus days and returns that day as yyyy-MM-dd; for example, 4 gives
	 * the date four days before the current clock, the form the time label and the message dates
	 * are compared in.
	 */
	private static String daysAgo(int days, DatePicker picker) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -days);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	@Test
	public void timeRangeFromThePicker() {
		main.findViewById(R.id.ll_elsect_time).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		DatePicker picker = datePicker(dialog.getWindow().getDecorView());
		String start = daysAgo(4, picker);
		runFor(1100);
		dialog.findViewById(R.id.end_time).performClick();
		String end = daysAgo(2, picker);
		runFor(1100);
		// The start label is checked only after the end was picked on the same picker, so moving
		// to the end field must not overwrite the start.
		assertEquals(start, ((TextView) dialog.findViewById(R.id.start_time)).getText().toString());
		dialog.findViewById(R.id.tv_finish).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() < 20;
			}
		});
		// The label joins start and end with " - ", and the first 10 characters of each listed
		// message's time must fall in that range; comparing strings works because both sides are
		// yyyy-MM-dd.
		assertEquals(start + " - " + end, text(R.id.tv_time));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String day = message(i).time.substring(0, 10);
			assertTrue(day.compareTo(start) >= 0 && day.compareTo(end) <= 0);
		}
	}

	@Test
	public void deviceTypeFilter() throws Exception {
		drainRequests();
		forgetLastClick();
		main.findViewById(R.id.ll_elsect_type).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView items = (ListView) dialog.findViewById(R.id.item_listview);
		View first = items.getAdapter().getView(0, null, items);
		// Picking the first item is expected to cut the list to 13 rows, to label the type as
		// group and probe, and to keep only titles that start with that probe's name.
		first.findViewById(R.id.checked_layout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 13;
			}
		});
		assertEquals("换热站 - 供水温度", text(R.id.tv_device_type));
		for (int i = 0; i < 13; i++) {
			assertTrue(message(i).msg_title.startsWith("供水温度"));
		}
	}

	@Test
	public void tapMarksAMessageRead() {
		int unread = 0;
		// Finds the first unread row, whose status is "1"; the loop has no bound, so the seed data
		// must contain an unread message.
		while (!"1".equals(message(unread).status)) {
			unread++;
		}
		final String id = message(unread).id;
		View row = list.getAdapter().getView(unread, null, list);
		row.findViewById(R.id.ll_message_item).performClick();
		waitForToast("修改成功");
		assertEquals("0", message(unread).status);
		assertEquals("已读", ((TextView) list.getAdapter().getView(unread, null, list).findViewById(R.id.tv_msg_status)).getText().toString());

		// After a refresh the message must still read "0", so marking it read has to reach the
		// server as well as the local bean.
		pull(main.findViewById(R.id.refresh_view), true);
		runFor(500);
		drainRequests();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (message(i).id.equals(id)) {
				assertEquals("0", message(i).status);
			}
		}
	}
}

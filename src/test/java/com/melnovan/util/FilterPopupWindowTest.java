/*
 * Builds FilterPopupWindow on a bare Robolectric activity and checks its two modes: showList
 * reports the tapped position and then closes the sheet, and showTypesAndItems shows group tabs
 * whose listener refills the item list. Rows are read by building adapter views directly, and tabs
 * are found by walking the tab strip for checked_layout views.
 */
package com.melnovan.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.google.gson.Gson;
import com.melnovan.AppTest;
import com.melnovan.bean.CallInfoTable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FilterPopupWindowTest extends AppTest {

	private static String row(ListView list, int position) {
		// getView with a null convertView builds a fresh row, so the text read is what the adapter
		// gives for that position.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.time_text)).getText().toString();
	}

	@Test
	public void aPickedItemIsReportedAndTheSheetCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> picked = new ArrayList<Integer>();
		// The list is passed together with its current choice, here the third item.
		new FilterPopupWindow(activity).create().showList(Arrays.asList("全部探头", "供水温度", "回水温度"), "回水温度",
				new FilterPopupWindow.OnItemSelectListener() {
					public void onItemSelected(int position) {
						picked.add(position);
					}
				}).show();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView items = (ListView) sheet.findViewById(R.id.item_listview);
		assertEquals("回水温度", row(items, 2));
		items.getAdapter().getView(2, null, items).findViewById(R.id.checked_layout).performClick();
		// The listener gets position 2 at once but the sheet is still open; it closes only after
		// runFor(250), so the dismissal comes late.
		assertEquals(Arrays.asList(2), picked);
		assertTrue(sheet.isShowing());
		runFor(250);
		assertFalse(sheet.isShowing());
	}

	@Test
	public void tabsListTheGroupsAndItemsFollowTheChosenGroup() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<CallInfoTable.Tablist> groups = new Gson().fromJson("{\"tablist\":["
				+ "{\"title\":\"换热站\",\"lists\":[{\"probe_name\":\"供水温度\"},{\"probe_name\":\"回水温度\"}]},"
				+ "{\"title\":\"热用户\",\"lists\":[{\"probe_name\":\"室内温度\"}]}]}", CallInfoTable.class).getTablist();
		final FilterPopupWindow popup = new FilterPopupWindow(activity).create();
		final List<Integer> tabs = new ArrayList<Integer>();
		// Starts on group 0 with no current item; here the item list follows a tab only because
		// the tab listener calls showItems.
		popup.showTypesAndItems(groups, "", 0, new FilterPopupWindow.OnTabSelectListener() {
			public void onTypeSelected(int position) {
				tabs.add(position);
				popup.showItems(groups, "", position, null);
			}
		}, null).show();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView items = (ListView) sheet.findViewById(R.id.item_listview);
		assertEquals(2, items.getAdapter().getCount());
		assertEquals("供水温度", row(items, 0));

		View strip = sheet.findViewById(R.id.lv_type);
		List<View> tabViews = new ArrayList<View>();
		collectTabs(strip, tabViews);
		assertEquals(2, tabViews.size());
		// Tapping the second tab must report index 1 once and, through the listener, leave only
		// that group's single probe.
		tabViews.get(1).performClick();
		assertEquals(Arrays.asList(1), tabs);
		assertEquals(1, items.getAdapter().getCount());
		assertEquals("室内温度", row(items, 0));
	}

	/**
	 * Depth-first collection that stops at a checked_layout view without looking inside it, so
	 * nested views with the same id are not counted twice.
	 */
	private static void collectTabs(View view, List<View> found) {
		if (view.getId() == R.id.checked_layout) {
			found.add(view);
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collectTabs(((android.view.ViewGroup) view).getChildAt(i), found);
			}
		}
	}
}

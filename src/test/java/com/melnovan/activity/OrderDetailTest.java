/*
 * Tests UOrderDetailsActivity for OrderId 1; the @Before step logs in, opens it and waits for its
 * three product rows. Helpers read the screen: text() for header views, product() for adapter
 * items, total() to recompute the amount due, and action() to find a bottom-bar button by title.
 * The tests check the error toasts, the total after a quantity change, that an update survives a
 * reopen, and that confirm and cancel both ask first.
 */
package com.melnovan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.AppTest;
import com.melnovan.bean.UOrderDetails;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrderDetailTest extends AppTest {
	private UOrderDetailsActivity order;
	private ListView products;

	@Before
	public void loginAndOpenOrder() {
		login(ACCOUNT, PASSWORD);
		openOrder();
	}

	private void openOrder() {
		startOrder();
		products = (ListView) order.findViewById(R.id.hlv_bodylist);
		waitForRows(products, 3);
	}

	private void startOrder() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UOrderDetailsActivity.class);
		intent.putExtra("OrderId", "1");
		order = start(UOrderDetailsActivity.class, intent);
	}

	@Test
	public void aLostConnectionOrAnOrderThatDoesNotParseIsTold() throws Exception {
		// A null answer for G_Procurement must show the IOException toast and close the loading
		// dialog. A reply whose CallInfo is an array of one number cannot be read as order details
		// and gives the failure toast.
		answerNext("G_Procurement", null);
		startOrder();
		waitForToast("java.io.IOException: connection lost");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		answerNext("G_Procurement", "{\"Success\":1,\"CallInfo\":[1]}");
		startOrder();
		waitForToast("加载订单详情失败！！！");
	}

	private String text(int id) {
		return ((TextView) order.findViewById(id)).getText().toString();
	}

	private UOrderDetails.orderBody product(int position) {
		return (UOrderDetails.orderBody) products.getAdapter().getItem(position);
	}

	/**
	 * Sums price times quantity over the three rows and formats the sum as the screen does, with
	 * two decimals and any .00 removed. For example, 12.5 gives ¥ 12.50, while 12.0 gives 12.00
	 * and then ¥ 12.
	 */
	private String total() {
		double sum = 0;
		for (int i = 0; i < 3; i++) {
			sum += product(i).getReal_price() * product(i).getReal_num();
		}
		return "¥ " + new java.text.DecimalFormat("0.00").format(sum).replace(".00", "");
	}

	/**
	 * Each child of the bottom bar holds one btn_action; the first whose text equals title is
	 * returned, otherwise an AssertionError carries the title.
	 */
	private Button action(String title) {
		LinearLayout bar = (LinearLayout) order.findViewById(R.id.layout_bottom);
		for (int i = 0; i < bar.getChildCount(); i++) {
			Button button = (Button) bar.getChildAt(i).findViewById(R.id.btn_action);
			if (title.equals(button.getText().toString())) {
				return button;
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void loadsTheOrderAndComputesTheTotalAgainWhenAQuantityChanges() {
		assertTrue(text(R.id.tv_code).startsWith("采购单号："));
		assertTrue(text(R.id.tv_status).length() > 0);
		assertEquals(View.VISIBLE, order.findViewById(R.id.ll_bottom).getVisibility());
		assertEquals(total(), text(R.id.tv_need_pay_price));
		int before = product(0).getReal_num();
		// The plus click on a freshly built row view changes the adapter's item, so the quantity
		// and total are then read back from the data.
		products.getAdapter().getView(0, null, products).findViewById(R.id.btn_num_plus).performClick();
		assertEquals(before + 1, product(0).getReal_num());
		assertEquals(total(), text(R.id.tv_need_pay_price));
	}

	@Test
	public void updateSubmitsAndReloads() {
		// Two plus clicks raise row 1 by two before the update; the reopened order must then show
		// that quantity.
		final int wanted = product(1).getReal_num() + 2;
		products.getAdapter().getView(1, null, products).findViewById(R.id.btn_num_plus).performClick();
		products.getAdapter().getView(1, null, products).findViewById(R.id.btn_num_plus).performClick();
		action("更新订单").performClick();
		waitForToast("更新订单成功");
		// Remaining requests are drained before the screen is finished and reopened, so the reload
		// reflects the completed update.
		drainRequests();
		order.finish();
		openOrder();
		assertEquals(wanted, product(1).getReal_num());
	}

	@Test
	public void affirmAndCancelAskFirst() {
		action("确认采购").performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否确认采购", ((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString());
		// btn_neg must only close the confirm dialog; btn_pos on the cancel prompt must end with
		// the activity finishing.
		confirm.findViewById(R.id.btn_neg).performClick();
		assertTrue(!confirm.isShowing());

		action("取消采购").performClick();
		confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否取消采购", ((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString());
		confirm.findViewById(R.id.btn_pos).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return order.isFinishing();
			}
		});
	}
}

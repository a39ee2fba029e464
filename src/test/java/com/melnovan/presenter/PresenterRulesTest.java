/*
 * Runs two presenter rules without any Android views: how OrderDetailPresenter formats an order
 * total, and how DeviceDetailDataPresenter turns times into timestamps. total feeds in orders
 * through a proxy view and a reflected field, so no activity is needed.
 */
package com.melnovan.presenter;

import com.google.gson.Gson;
import com.melnovan.bean.UOrderDetails;
import com.melnovan.view.OrderDetailView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;

public class PresenterRulesTest {

	/** The total OrderDetailPresenter shows for products of these prices and quantities. */
	private static String total(String products) throws Exception {
		final String[] shown = new String[1];
		// The proxy records only the argument of showTotalPrice and answers null to every other
		// view call; shown[0] stays null if the presenter never calls it.
		OrderDetailView view = (OrderDetailView) Proxy.newProxyInstance(OrderDetailView.class.getClassLoader(),
				new Class<?>[] { OrderDetailView.class }, (proxy, method, args) -> {
					if (method.getName().equals("showTotalPrice")) {
						shown[0] = (String) args[0];
					}
					return null;
				});
		OrderDetailPresenter presenter = new OrderDetailPresenter(view);
		Field order = OrderDetailPresenter.class.getDeclaredField("orderDetails");
		order.setAccessible(true);
		// orderDetails is private, so the parsed order is set by reflection before calculateTotal
		// reads it.
		order.set(presenter, new Gson().fromJson("{\"product_info\":" + products + "}", UOrderDetails.class));
		presenter.calculateTotal();
		return shown[0];
	}

	@Test
	public void orderTotalShowsTwoDecimalsOnlyWhenThereIsAFraction() throws Exception {
		// 2.5 × 5 = 12.5 shows as 12.50; 4 × 2 + 2 × 2 = 12 has no fraction and shows as 12; 3.456
		// rounds to 3.46; an empty product list gives 0.
		assertEquals("12.50", total("[{\"real_price\":2.5,\"real_num\":5}]"));
		assertEquals("12", total("[{\"real_price\":4,\"real_num\":2},{\"real_price\":2,\"real_num\":2}]"));
		assertEquals("3.46", total("[{\"real_price\":3.456,\"real_num\":1}]"));
		assertEquals("0", total("[]"));
	}

	@Test
	public void statisticsTimesParseOnlyOnWholeHoursWhileDataKeepsMinutes() throws Exception {
		DeviceDetailDataPresenter presenter = new DeviceDetailDataPresenter(null);
		// The whole hour in seconds since the epoch, parsed in the default time zone.
		long hour = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-01 13:00").getTime() / 1000;
		assertEquals(String.valueOf(hour), presenter.toTimestamp("2024-05-01 13:00", "statistics"));
		// For statistics, a time with minutes gives the empty string; for data, 13:47 gives the
		// hour plus 47 × 60 = 2820 seconds.
		assertEquals("", presenter.toTimestamp("2024-05-01 13:47", "statistics"));
		assertEquals(String.valueOf(hour + 47 * 60), presenter.toTimestamp("2024-05-01 13:47", "data"));
	}
}

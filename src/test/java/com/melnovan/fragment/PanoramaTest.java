/*
 * Checks the home panorama against the server itself. expected builds the same signed Home request
 * the app sends, parses the reply with Gson and returns its CallInfo, and the tests compare each
 * shown value, block colour and warning icon with it. VALUES and BLOCKS follow the order of
 * device_statistic, SHAPES is indexed by status, and LABELS covers the statistics from index 2 on.
 * openMainScreen opens the screen and drains its requests before any test reads it.
 */
package com.melnovan.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnovan.AppTest;
import com.melnovan.activity.UBasicActivity;
import com.melnovan.bean.BaseModel;
import com.melnovan.bean.CallInfoPanorama;
import com.melnovan.common.Md5Util;
import com.melnovan.widget.carrousel.CarrouselLayout;
import com.melnovan.widget.chart.areachart.AreaView;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PanoramaTest extends AppTest {
	/**
	 * The six statistics in the order the server lists them; VALUES[i] and BLOCKS[i] show
	 * device_statistic[i].
	 */
	private static final int[] VALUES = { R.id.grandTotalEnergy_tv, R.id.instantaneous_flow_tv, R.id.inlet_temperature_tv,
			R.id.return_water_temperature_tv, R.id.room_temperature_tv, R.id.outdoor_temperature_tv };
	private static final int[] BLOCKS = { R.id.grandTotalEnergy_ll, R.id.instantaneous_flow_ll, R.id.inlet_temperature_ll,
			R.id.return_water_temperature_ll, R.id.room_temperature_ll, R.id.outdoor_temperature_ll };
	/**
	 * Indexed by status: 0, 1 and 2 pick the normal, yellow and red shapes, and a status outside 0
	 * to 2 throws ArrayIndexOutOfBounds.
	 */
	private static final int[] SHAPES = { R.drawable.shape_home_rv_temperature, R.drawable.shape_home_rv_temperature_yellow,
			R.drawable.shape_home_rv_temperature_red };
	/**
	 * Labels of statistics 2 to 5 only: LABELS[i - 2] belongs to statistic i, and the first two
	 * statistics have no icon check.
	 */
	private static final int[] LABELS = { R.id.inlet_temperature_txt_tv, R.id.return_water_temperature_txt_tv,
			R.id.room_temperature_txt_tv, R.id.outdoor_temperature_txt_tv };
	private UBasicActivity main;

	@Before
	public void openMainScreen() {
		login(ACCOUNT, PASSWORD);
		main = start(UBasicActivity.class);
		drainRequests();
	}

	/** What the server says the panorama is: the test's own request, signed as the app signs. */
	private static CallInfoPanorama expected(String id) throws Exception {
		// The key is md5(md5(PASSWORD) + t), the signing UrlBuilderTest checks with an empty
		// resource, so the same t must go into both the URL and the key.
		long t = System.currentTimeMillis();
		String url = "http://rest.api.example:8090/Home?uid=1&t=" + t + "&k=" + Md5Util.md5(Md5Util.md5(PASSWORD) + t)
				+ (id == null ? "" : "&id=" + id);
		// A blocking call on the test thread; body().string() reads the whole reply before Gson
		// parses it.
		String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
		BaseModel<CallInfoPanorama> model = new Gson().fromJson(body, new TypeToken<BaseModel<CallInfoPanorama>>() {
		}.getType());
		return model.getCallInfo();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void assertStatistics(CallInfoPanorama expected) {
		for (int i = 0; i < 6; i++) {
			CallInfoPanorama.Devicestatistic statistic = expected.device_statistic.get(i);
			assertEquals(statistic.statistic_val, text(VALUES[i]));
			// Colours are compared rather than drawables: each block's background must carry the
			// colour of the shape its status picks.
			GradientDrawable shape = (GradientDrawable) ContextCompat.getDrawable(main, SHAPES[statistic.status]);
			GradientDrawable background = (GradientDrawable) main.findViewById(BLOCKS[i]).getBackground();
			assertEquals(shape.getColor(), background.getColor());
			if (i >= 2) {
				Drawable icon = ((TextView) main.findViewById(LABELS[i - 2])).getCompoundDrawables()[2];
				// From statistic 2 on, the right-hand compound drawable must be present exactly
				// when status is not 0.
				assertEquals(statistic.status == 0, icon == null);
			}
		}
	}

	@Test
	public void showsTheServersPanorama() throws Exception {
		CallInfoPanorama expected = expected(null);
		assertEquals(expected.month_consumption + expected.unit, text(R.id.totalEnergy_tv));
		assertEquals(expected.project_name, text(R.id.projectName_tv));
		CarrouselLayout ring = (CarrouselLayout) main.findViewById(R.id.carrousel);
		assertEquals(expected.device_list.size(), ring.getChildCount());
		// The ring must hold one child per device in device_list and must already be animating
		// once loaded.
		assertTrue(ring.isAnimating());
		assertStatistics(expected);
		boolean warned = false;
		for (CallInfoPanorama.Devicestatistic statistic : expected.device_statistic) {
			warned |= statistic.status != 0;
		}
		// The room-temperature icon check below depends on this, because the seed data must
		// produce at least one warning.
		assertTrue("the seed data shows a warning colour", warned);
		assertNotNull(((TextView) main.findViewById(R.id.room_temperature_txt_tv)).getCompoundDrawables()[2]);
		// AreaView keeps its week points in a private field named list, read here by reflection to
		// compare its size with week_statistics.
		Field week = AreaView.class.getDeclaredField("list");
		week.setAccessible(true);
		assertEquals(expected.week_statistics.size(), ((List<?>) week.get(main.findViewById(R.id.areaView))).size());
	}

	@Test
	public void tappingADeviceReloadsForItAndAPullRefreshes() throws Exception {
		final CarrouselLayout ring = (CarrouselLayout) main.findViewById(R.id.carrousel);
		// Device 3 has no indoor probe, so the indoor warning of the whole project goes away.
		ring.getChildAt(2).findViewById(R.id.device_name_tv).performClick();
		// Child 2 of the ring is taken to be the device with id 3. Waiting on statistic 2 alone
		// shows the reload has arrived, and assertStatistics then checks all six.
		final CallInfoPanorama device = expected("3");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return device.device_statistic.get(2).statistic_val.equals(text(VALUES[2]));
			}
		});
		assertStatistics(device);

		// A pull returns to the whole project: the panorama without an id, and the ring rebuilt
		// with every device.
		pull(main.findViewById(R.id.homeRefresh_pl), true);
		final CallInfoPanorama all = expected(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return all.device_statistic.get(2).statistic_val.equals(text(VALUES[2]));
			}
		});
		assertStatistics(all);
		assertEquals(all.device_list.size(), ring.getChildCount());
	}
}

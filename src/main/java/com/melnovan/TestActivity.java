/*
 * Test screen for the home carousel. On creation it fires two home-data requests and ignores their
 * results. It then inflates two item views into a CarrouselLayout and configures tilt, radius,
 * item width and auto-rotation before enabling it.
 */
package com.melnovan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.net.UrlBuilder;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.config.UserSession;
import com.melnovan.util.DensityUtil;
import com.melnovan.util.OkHttpUtils;
import com.melnovan.widget.carrousel.CarrouselLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TestActivity extends Activity {
	
	private CarrouselLayout carousel;
	
	private void loadHomeList() {
		requestHomeData(this,null);
		requestHomeData(this,"11");
	}

	private void requestHomeData(final Context context,String categoryId) {
		// The signing key and secret come from the UserSession singleton, whose fields stay null
		// until its setters are called.
		UrlBuilder ub = new UrlBuilder(UserSession.getInstance().getAppSecret(), UserSession.getInstance().getAppKey());
		List extra = new ArrayList();
		// The uid value is whatever is stored under priseIdKey, or an empty string if nothing was
		// saved.
		extra.add(new BasicNameValuePair("uid", SharedPrefs.getString(context, PrefKeys.priseIdKey, "")));
		String url = ub.buildUrl("Home", "", extra);
		Log.w("Rest", "全集图>>>url>>>" + url);
		// Both callbacks are empty, so the response and any failure are discarded.
		OkHttpUtils.get(url, new OkHttpUtils.Callback<String>() {
			@Override
			public void onFailure(Exception e) {
			}

			@Override
			public void onSuccess(String response) {
			}
		});
	}
	
	private void addCarouselItem(CarrouselLayout carousel) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// With a null parent, the item root's layout params are not applied; addView later gives
		// it default params.
		View item = inflater.inflate(R.layout.item_home_rotate_child, null);
		FrameLayout device_fl = (FrameLayout) item.findViewById(R.id.device_fl);
		TextView device_name_tv = (TextView) item.findViewById(R.id.device_name_tv);
		ImageView device_bg_iv = (ImageView) item.findViewById(R.id.device_bg_iv);
		device_name_tv.setText("dsadasd");
		carousel.addView(item);
	}
	
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.test_activity);
	        loadHomeList();
	        carousel = (CarrouselLayout) findViewById(R.id.carrousel);
	        addCarouselItem(carousel);
	        addCarouselItem(carousel);
	        DisplayMetrics  displayMetrics = DensityUtil.getDisplayMetrics(TestActivity.this);;
	        // The integer division happens before the conversion to float, so a 1000-px-wide
	        // screen gives 333.0, not 333.33.
	        float itemWidth = displayMetrics.widthPixels/3;
	        float radius = 240;
	        carousel.setTiltX(-10).setTiltZ(-40).setRadius(radius).setItemWidth(itemWidth).setAutoRotate(true).setAutoRotateDelay(4500L);
	        carousel.setInit(true);
	}
}

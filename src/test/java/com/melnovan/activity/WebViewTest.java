/*
 * Checks that WebViewActivity shows its title extra in the header and loads its Url extra. It also
 * checks that a link followed inside the page is still the last loaded URL after the activity is
 * paused, stopped, started and resumed.
 */
package com.melnovan.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebViewTest extends AppTest {

	private static Intent problems() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("Url", "http://api.example:8090/Problem");
		intent.putExtra("title", "常见问题");
		return intent;
	}

	@Test
	public void loadsItsUrlUnderItsTitle() {
		WebViewActivity activity = start(WebViewActivity.class, problems());
		assertEquals("常见问题", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		assertEquals("http://api.example:8090/Problem", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void comingBackKeepsThePageTheUserWentTo() {
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, problems()).setup();
		WebView webView = (WebView) controller.get().findViewById(R.id.webview);
		// Calls the page's WebViewClient the way following a link to page 2 would, so the activity
		// sees that navigation before the lifecycle round trip.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://api.example:8090/Problem?page=2");
		controller.pause().stop().start().resume();
		assertEquals("http://api.example:8090/Problem?page=2", shadowOf(webView).getLastLoadedUrl());
	}
}

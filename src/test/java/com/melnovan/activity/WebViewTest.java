package com.melnovan.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebViewTest extends AppTest {

	@Test
	public void loadsItsUrlUnderItsTitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("Url", "http://api.example:8090/Problem");
		intent.putExtra("title", "常见问题");
		WebViewActivity activity = start(WebViewActivity.class, intent);
		assertEquals("常见问题", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		assertEquals("http://api.example:8090/Problem", shadowOf(webView).getLastLoadedUrl());
	}
}

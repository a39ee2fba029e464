/*
 * Shows a web page with a title bar and a progress bar. The "Url" and "title" intent extras give
 * the page address and the header text, read in bindViews during onCreate. onStart runs
 * setupWebView only while nothing is loaded yet, which sets zoom, JavaScript, cache mode and two
 * clients. One client drives progressBar from load progress, and the other keeps clicked links in
 * this WebView. The back key steps through page history before closing the activity.
 */
package com.melnovan.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.util.ViewUtils;

public class WebViewActivity extends BaseActivity {
	private WebView webView;
    private ProgressBar progressBar;
    private String uri;
    private TextView title;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Android accepts window features only before setContentView, so this call must stay ahead
		// of the inflate and set below.
		requestWindowFeature(Window.FEATURE_PROGRESS);
        View rootView = View.inflate(this, R.layout.webview, null);
        setContentView(rootView);

		bindViews(rootView);
    }

	private void bindViews(View rootView) {
		webView = ViewUtils.findView(rootView, R.id.webview);
        progressBar = ViewUtils.findView(rootView, R.id.myProgressBar);
        uri=getIntent().getStringExtra("Url");
        title=ViewUtils.findView(rootView, R.id.title_text);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Hides the shared progressBar at 100 and shows it again when a later load reports less, so
	 * each navigation gets its own bar.
	 */
	private class ProgressChromeClient extends WebChromeClient {
        @Override
        /** 设置进度条加载进度 **/
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            /**
             * 判断加载进度
             */
            // 页面加载完成，进度条消失
            if (newProgress == 100) {
                System.out.println("页面加载完成！");
                progressBar.setVisibility(View.GONE);
            }
            // 页面正在加载，更新进度条
            else {
                // E.g. after a page finishes the bar is GONE; clicking a link reports 10, so the
                // bar becomes visible again and is set to 10.
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                System.out.println("页面加载中...");

            }
            // 打印当前网页标题

            Log.i("rrcc", "webbiew--" + webView.getTitle());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page is loaded on the first start only, so coming back to the foreground keeps the
        // page the user went to.
        if (webView.getUrl() == null) {
            setupWebView();
        }
    }

    // 在当前WebView中打开链接
    private class UrlLoadClient extends WebViewClient {

        /**
         * Loading the URL here and returning true keeps link navigation inside this WebView
         * instead of handing it to another app.
         */
        @Override  
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {              
            webview.loadUrl(url);
            return true;
        }
    }
    
    
    private void setupWebView() {	 
    	
        webView.requestFocus();
        // 支持缩放，启用JS
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // 缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 进度条回调
        webView.setWebChromeClient(new ProgressChromeClient());
        
        
        // With LOAD_CACHE_ELSE_NETWORK a cached copy is used even if expired, and the network only
        // when nothing is cached.
        webView.loadUrl(uri);
        
        webView.setWebViewClient(new UrlLoadClient());

    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history left the key is consumed by going back one page; with none the activity
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();// 返回前一个页面
				return true;
			}else {
				finish();
			}
		}
		return false;
	}
}

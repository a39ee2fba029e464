/*
 * Splash screen that shows a stored welcome image, or the bundled one, and then routes the user
 * onward. A "FIRST" flag in the "FIRST_FLAG" preferences, defaulting to true, sends a first launch
 * straight to GuideActivity. Any other launch starts a five-second countdown on the skip control.
 * Saved credentials, loaded before the countdown starts, choose the target: UBasicActivity when
 * both are present, LoginActivity otherwise, whether the countdown ends or skip is tapped. Static
 * exitRequested flags here and in GuideActivity let a quit request close this screen too.
 */
package com.melnovan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.freshqiao.melnovan.R;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.config.UserSession;
import com.melnovan.util.BitmapUtils;
import com.melnovan.util.ViewUtils;
import com.melnovan.view.CircleTextProgressbar;

/**
 * 启动欢迎页
 */
public class WelcomeActivity extends BaseActivity {
	private ImageView splashImage;
	private long lastBackTime;
	/**
	 * Public and static so it outlives this instance; set only by the double-back exit in onKeyUp.
	 */
	public static boolean exitRequested = false;
	private CircleTextProgressbar skipProgress;
	/**
	 * True on a fresh install because the preference defaults to true when absent.
	 */
	private boolean firstLaunch;
	
	/**
	 * An empty string means "not saved"; the routing checks compare against it.
	 */
	private String privateKey = "";
	private String uid = "";
	private String savedAccount = "";
	private String savedSecret = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = View.inflate(this, R.layout.activity_welcome, null);
		setContentView(rootView);

		rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		firstLaunch = getSharedPreferences("FIRST_FLAG", Context.MODE_PRIVATE)
				.getBoolean("FIRST", true);

		// 初始化各类资源
		bindViews(rootView);
		// 初始化跳过按钮
		initSkipButton(rootView);
		// 读取已保存的账号信息
		loadSavedAccount();

		// 首次启动进入引导页，否则开始倒计时
		if (firstLaunch) {
			// The welcome screen is finished right away, so the countdown is never started on a
			// first launch.
			startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
			finish();
		} else {
			skipProgress.start();
		}

	}

	private void bindViews(View rootView) {
		splashImage = ViewUtils.findView(rootView, R.id.imageView);
		splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// A null bitmap, or any exception while setting it, falls back to the bundled welcome
		// drawable.
		Bitmap bt = BitmapUtils.loadBitmap(PrefKeys.welcomeImagePath);

		try {
			if (null != bt) {
				splashImage.setImageBitmap(bt);
			} else {
				splashImage.setImageDrawable(getResources().getDrawable(
						R.drawable.welcome));
			}
		} catch (Exception e) {
			e.printStackTrace();
			splashImage.setImageDrawable(getResources().getDrawable(
					R.drawable.welcome));
		}
	}

	private void initSkipButton(View rootView) {
		// Looked up on the activity rather than rootView, which works because rootView is already
		// the content view.
		skipProgress = (CircleTextProgressbar) this
				.findViewById(R.id.tv_red_skip);

		// Counts for 5000 ms and reports progress to the listener, which acts only when it reaches
		// 100.
		skipProgress.setTimeMillis(5000L);
		skipProgress.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
		skipProgress.setProgressColor(Color.parseColor("#F0CA00"));
		skipProgress.setCountdownProgressListener(0, new CircleTextProgressbar.ProgressListener() {
			@Override
			public void onProgress(int what, int progress) {
				if (progress == 100) {
					Intent intent = new Intent();
					// Both values must be non-empty to skip login, e.g. a saved uid with an empty
					// privateKey still opens LoginActivity.
					if (!"".equals(privateKey) && !"".equals(uid)) {
						intent.setClass(WelcomeActivity.this, UBasicActivity.class);
					} else {
						intent.setClass(WelcomeActivity.this, LoginActivity.class);
					}

					startActivity(intent);
					// Stopping the countdown before finishing keeps it from reporting again after
					// the next screen is opened.
					skipProgress.stop();
					finish();
				}
			}
		});

		// 跳过button的点击事件
		skipProgress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Uses the same rule as the countdown end, so skipping early lands on the same
				// screen as waiting.
				if (!"".equals(privateKey) && !"".equals(uid)) {
					intent.setClass(WelcomeActivity.this, UBasicActivity.class);
				} else {
					intent.setClass(WelcomeActivity.this, LoginActivity.class);
				}
				startActivity(intent);
				skipProgress.stop();
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 读取已保存的账号信息
	 */
	private void loadSavedAccount() {
		// privateKey is read from privateKeyKey and uid from uidKey, and they are stored as the app
		// key and app secret; empty values are not stored.
		privateKey = SharedPrefs.getString(baseContext, PrefKeys.privateKeyKey,
				"");
		uid = SharedPrefs.getString(baseContext, PrefKeys.uidKey,
				"");

		if (!"".equals(privateKey))
			UserSession.getInstance().setAppKey(privateKey);
		if (!"".equals(uid))
			UserSession.getInstance().setAppSecret(uid);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出程序
			long curTime = System.currentTimeMillis();
			// Two back releases within 1000 ms quit, e.g. releases at 0 and 800 ms exit, while a
			// second one at 1500 ms counts as a new first press and is consumed.
			if (curTime - lastBackTime > 1000) {
				lastBackTime = curTime;
				return true;
			} else {
				WelcomeActivity.exitRequested = true;
				skipProgress.stop();
				finish();
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// 从下一步引导页返回
		if (GuideActivity.exitRequested == true) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}

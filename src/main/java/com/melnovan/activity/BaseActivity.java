/*
 * Base for screens that register in AppManager from their constructor and leave it in onDestroy.
 * finish() goes through AppManager, which finishes only the newest registered activity, while
 * finishActivity performs the real finish. It also hides the keyboard on taps outside a focused
 * EditText, locks portrait, needs a double Back press to exit, manages one loading dialog and
 * warns on resume when offline.
 */
package com.melnovan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.melnovan.AppManager;
import com.melnovan.util.NetworkUtils;
import com.melnovan.util.ToastUtils;
import com.melnovan.view.LoadingDialog;

import java.util.Calendar;

public abstract class BaseActivity extends FragmentActivity {
	protected Context baseContext;
	protected Calendar lastBackPressTime = null;
	protected boolean exitArmed = false;
	private LoadingDialog loadingDialog = null;

	public BaseActivity() {
		// Registration happens at construction, before onCreate, so the count also includes
		// activities that have not been created yet.
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// isOutsideEditText is false for a null or non-EditText focus, so v is non-null
			// whenever hideKeyboard runs.
			if (isOutsideEditText(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private boolean isOutsideEditText(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Both the tap and the view position are in window coordinates. The bounds are strict:
			// for an EditText at left 100 and width 200, x=150 is inside, while x=100 counts as
			// outside and hides the keyboard.
			if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top)
					&& (event.getY() < bottom)) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public void finish() {
		// This does nothing unless this activity is last in AppManager's list.
		AppManager.getInstance().removeActivity(this);
	}

	public void finishActivity() {
		super.finish();
	}

	public void showToast(CharSequence cs) {
		ToastUtils.show(getBaseContext(), cs);
	}

	public void showLoadingDialog(String message) {
		// An already showing dialog is dismissed and replaced, so only one dialog is ever
		// referenced.
		if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
			dismissLoading();
		}
		this.loadingDialog = LoadingDialog.create(this);
		this.loadingDialog.setMessage(message);
		this.loadingDialog.setCancelable(true);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		try {
			this.loadingDialog.show();
		} catch (Exception localException) {
		}
	}

	public void dismissLoading() {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.baseContext = getBaseContext();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops every registration of this instance, even if it was never finished through
		// AppManager.
		AppManager.getInstance().forgetActivity(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("rrcc", ">>>BseActivity--activitySize=" + AppManager.getInstance().getActivityCount());
			// The first press only arms the exit. A second press within 2500 ms closes all
			// activities and opens the home screen, for example 1800 ms later. A later press, such
			// as 3000 ms, or a negative gap after a clock change re-arms the exit with a new
			// timestamp.
			if (this.lastBackPressTime == null) {
				Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				this.lastBackPressTime = Calendar.getInstance();
			} else {
				Calendar localCalendar = Calendar.getInstance();
				long elapsed = localCalendar.getTime().getTime() - this.lastBackPressTime.getTime().getTime();
				if ((elapsed >= 0) && (elapsed < 2500)) {
					AppManager.getInstance().finishAll();
					Intent homeIntent = new Intent(Intent.ACTION_MAIN);
					homeIntent.addCategory(Intent.CATEGORY_HOME);
					startActivity(homeIntent);
					finish();
				} else {
					Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					this.lastBackPressTime = localCalendar;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(homeIntent);
			finish();
		} else {
			flag = false;
		}
		// Back and Home are consumed here, so super.onKeyDown sees only the other keys.
		if (flag) {
			return flag;
		}		
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		NetworkUtils networkInfoUtil = new NetworkUtils();
		if (!networkInfoUtil.isConnected(this.baseContext)) {
			showToast("网络未连接,请检查网络...");
		}
	}
}

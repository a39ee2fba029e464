package com.melnovan.host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnovan.stub.StubApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): stands in for the Android host, which Robolectric plays here. It starts the
 * stub API server, then the app as Android does: BaseApp as the application and the manifest's
 * launcher activity, follows each activity it starts while the main looper runs for a few
 * seconds (the welcome countdown runs out), and prints the screen reached and the texts shown on
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppLauncher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		StubApiServer.start();
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
		Activity activity = start(intent);
		// Unlike Android, the looper runs only 80 steps of 100 ms, 8 s in all, so only screens
		// reached within that time are followed.
		for (int i = 0; i < 80; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				activity = start(next);
			}
		}
		List<String> texts = new ArrayList<String>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + activity.getClass().getName());
		System.out.println("Texts: " + texts);
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

/*
 * Covers the launch flow: the guide on first start, the welcome countdown to login, skipping to
 * the main screen with a saved session, and AppManager's activity count after a screen is
 * destroyed. markGuideSeen writes FIRST = false under FIRST_FLAG, which is the same preference the
 * guide button is checked to clear, so the other tests start past the guide.
 */
package com.melnovan.activity;

import android.content.Context;

import com.freshqiao.melnovan.R;
import com.melnovan.AppManager;
import com.melnovan.AppTest;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

	private static void markGuideSeen() {
		RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_FLAG", Context.MODE_PRIVATE)
				.edit().putBoolean("FIRST", false).commit();
	}

	@Test
	public void firstStartShowsTheGuideWhoseButtonReturnsToWelcome() {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		assertStarted(GuideActivity.class);
		assertTrue(welcome.isFinishing());

		GuideActivity guide = start(GuideActivity.class);
		guide.findViewById(R.id.experience).performClick();
		assertStarted(WelcomeActivity.class);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("FIRST_FLAG", Context.MODE_PRIVATE)
				.getBoolean("FIRST", true));
	}

	@Test
	public void countdownLeadsToLoginWithoutASession() {
		markGuideSeen();
		start(WelcomeActivity.class);
		// Nothing has started after 4500, but the login screen has started once another 700 has
		// run, so the countdown ends between those points.
		runFor(4500);
		assertNull(nextStarted());
		runFor(700);
		assertStarted(LoginActivity.class);
	}

	@Test
	public void skipLeadsToTheMainScreenWithASavedSession() {
		markGuideSeen();
		Context context = RuntimeEnvironment.getApplication();
		// A stored private key and uid act as a saved session here, so the skip goes to
		// UBasicActivity instead of LoginActivity.
		SharedPrefs.putString(context, PrefKeys.privateKeyKey, "e14fcd72fc01736928c70c08a0328de5");
		SharedPrefs.putString(context, PrefKeys.uidKey, "1");
		WelcomeActivity welcome = start(WelcomeActivity.class);
		welcome.findViewById(R.id.tv_red_skip).performClick();
		assertStarted(UBasicActivity.class);
	}

	@Test
	public void aScreenTheSystemDestroysLeavesTheAppsList() {
		// setup() brings the activity up to resumed; destroying it through the controller, rather
		// than finish(), must still remove it from AppManager's count.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		assertTrue(AppManager.getInstance().getActivityCount() > 0);
		login.pause().stop().destroy();
		assertEquals(0, AppManager.getInstance().getActivityCount());
	}
}

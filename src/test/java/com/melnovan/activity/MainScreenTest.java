/*
 * Checks that UBasicActivity's bottom tabs switch the visible fragment. It also checks that an
 * opened-notification broadcast routes to LoginActivity without a session, and to the message tab
 * with one. shownFragment returns the class of the last visible fragment in the manager's list, or
 * null if none is visible.
 */
package com.melnovan.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.freshqiao.melnovan.R;
import com.melnovan.AppTest;
import com.melnovan.fragment.DevicesFragment;
import com.melnovan.fragment.MessageFragment;
import com.melnovan.fragment.PanoramaFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {

	private static Class<?> shownFragment(UBasicActivity main) {
		Class<?> shown = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				shown = fragment.getClass();
			}
		}
		return shown;
	}

	@Test
	public void eachTabShowsItsFragment() {
		login(ACCOUNT, PASSWORD);
		UBasicActivity main = start(UBasicActivity.class);
		assertEquals(PanoramaFragment.class, shownFragment(main));
		// The sequence ends on the panorama tab, the one shown at start, so the final
		// selected-state check proves returning to it re-selects its text.
		int[] tabs = { R.id.devices_layout, R.id.message_layout, R.id.myself_layout, R.id.panorama_layout };
		Class<?>[] fragments = { DevicesFragment.class, MessageFragment.class, UMyselfFragment.class, PanoramaFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			runFor(100);
			assertEquals(fragments[i], shownFragment(main));
		}
		assertTrue(main.findViewById(R.id.panorama_text).isSelected());
	}

	private static Intent notificationOpened() {
		// The broadcast carries the opened-notification action and an id extra; after running for
		// 100, the intent of the activity it caused to start is returned.
		Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
		push.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		runFor(100);
		return nextStarted();
	}

	@Test
	public void openedNotificationLeadsToMessagesWithASessionAndToLoginWithout() {
		// Before any login there is no session, so the receiver must send the user to
		// LoginActivity.
		assertEquals(LoginActivity.class.getName(), notificationOpened().getComponent().getClassName());

		login(ACCOUNT, PASSWORD);
		Intent intent = notificationOpened();
		assertEquals(UBasicActivity.class.getName(), intent.getComponent().getClassName());
		// Starting UBasicActivity with that intent must show the message fragment and select its
		// tab text.
		UBasicActivity main = start(UBasicActivity.class, intent);
		assertEquals(MessageFragment.class, shownFragment(main));
		assertTrue(main.findViewById(R.id.message_text).isSelected());
	}
}

package com.melnovan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.freshqiao.melnovan.R;
import com.melnovan.activity.LoginActivity;
import com.melnovan.activity.UBasicActivity;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.config.UserSession;
import com.melnovan.stub.StubApiServer;
import com.melnovan.util.ClickFilter;
import com.misarex.client.HttpClientManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: the stub API server answers, the app's static state starts
 * fresh for each test, and helpers let the main looper run until the server's answer has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String ACCOUNT = "admin";
	public static final String PASSWORD = "123456";

	@BeforeClass
	public static void startServer() {
		StubApiServer.start();
	}

	@Before
	public void resetAppStatics() throws Exception {
		// These fields are found by name through reflection, so renaming one in the app makes
		// every test fail with NoSuchFieldException.
		setStatic(SharedPrefs.class, "prefs", null);
		setStatic(AppManager.class, "instance", null);
		forgetLastClick();
		setStatic(com.melnovan.common.InstallationId.class, "cachedId", null);
		PrefKeys.pushRegisteredFlag = false;
		UserSession session = UserSession.getInstance();
		session.setPerson(null);
		session.setAppKey(null);
		session.setAppSecret(null);
	}

	/** ClickFilter ignores a second tap within its interval; a user's next try comes later. */
	public static void forgetLastClick() throws Exception {
		// The boxed value types must match the field types (long and int), or Field.set throws
		// IllegalArgumentException.
		setStatic(ClickFilter.class, "lastTimeMillis", 0L);
		setStatic(ClickFilter.class, "lastKey", -1);
	}

	/** Lets the requests still under way answer while this test's activities are alive. */
	@After
	public void drainRequests() {
		// OkHttp's newBuilder shares the dispatcher, so this count also covers calls made through
		// a client that answerNext installed.
		final OkHttpClient client = HttpClientManager.getClient();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return client.dispatcher().runningCallsCount() == 0
						&& shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper (and lets the clock move) until the condition holds, up to 10 s. */
	public static void waitFor(Callable<Boolean> condition) {
		try {
			// Each of the 400 rounds moves the looper clock 50 ms and sleeps 25 ms of real time,
			// about 20 s of looper time and 10 s of real sleep in all.
			for (int i = 0; i < 400; i++) {
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				if (condition.call()) {
					return;
				}
				// Real sleep lets OkHttp's own threads finish the call and post the result to the
				// main looper.
				Thread.sleep(25);
			}
		} catch (Exception e) {
			// An exception thrown by the condition fails the test at once instead of being
			// retried.
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/**
	 * The app's next request to that API name gets this reply body instead of the server's, or,
	 * with null, fails as a lost connection does ("connection lost"); later requests reach the server.
	 */
	public static void answerNext(final String name, final String body) throws Exception {
		final AtomicBoolean used = new AtomicBoolean();
		// The new client keeps the current client's settings, and the interceptor runs first on
		// every call made through it.
		OkHttpClient client = HttpClientManager.getClient().newBuilder().addInterceptor(new Interceptor() {
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				// The request is matched on the first path segment. compareAndSet lets only one
				// request take the reply, even when calls run on several threads.
				if (!request.url().pathSegments().get(0).equals(name) || !used.compareAndSet(false, true)) {
					return chain.proceed(request);
				}
				if (body == null) {
					// An IOException thrown from an interceptor fails the call the same way a
					// network error does.
					throw new IOException("connection lost");
				}
				return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
						.body(ResponseBody.create(MediaType.get("application/json; charset=utf-8"), body)).build();
			}
		}).build();
		setStatic(HttpClientManager.class, "client", client);
	}

	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the list shows that many rows. */
	public static void waitForRows(final ListView list, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
	}

	/** Lets the main looper run for the given time, with the server's answers arriving. */
	public static void runFor(long millis) {
		// The looper runs in 50 ms steps, and a time that is not a multiple of 50 rounds up. For
		// example, runFor(4500) is 90 steps with 0.9 s of real sleep.
		for (long t = 0; t < millis; t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() drives the activity through create, start, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity the app started last, or null; each one is reported once. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static void assertStarted(Class<? extends Activity> type) {
		Intent intent = nextStarted();
		// A missing intent is compared as null, so the failure shows the expected class name next
		// to null.
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
	}

	/** Waits until the app has started an activity of that class, and gives its intent. */
	public static Intent waitForStart(final Class<? extends Activity> type) {
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Intents of other classes are taken from the queue and dropped while waiting.
				Intent intent = nextStarted();
				if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
					found[0] = intent;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Logs in through the login screen, as a user does, and waits for the main screen. */
	public static void login(String account, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.username_edit)).setText(account);
		((EditText) login.findViewById(R.id.userpwd_edit)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		waitForStart(UBasicActivity.class);
		// This lets the main screen's first requests answer before the test goes on.
		runFor(300);
	}

	/** A finger dragged 400 px down (or up) over the view, as a pull to refresh (or load more). */
	public static void pull(View view, boolean down) {
		float x = view.getWidth() / 2f;
		// A pull up starts at least 500 px down (or 50 px above the bottom) and moves up; a pull
		// down starts at 100 and ends at 500.
		float y = down ? 100 : Math.max(500, view.getHeight() - 50);
		float step = down ? 100 : -100;
		long time = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of 100 px each, 20 ms apart, then the finger lifts at 100 ms.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y + 4 * step, 0));
	}
}

/*
 * Exercises LoginActivity. A good login must store the uid, the MD5 of the password as private key
 * and the account, and set the UserSession app secret. Wrong credentials and a non-JSON reply each
 * show a toast, saved credentials with auto-login skip the form, empty fields are refused, and the
 * phone and website links start the expected intents. submit() starts a fresh LoginActivity for
 * each attempt, fills both fields and clicks login.
 */
package com.melnovan.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.freshqiao.melnovan.R;
import com.melnovan.AppTest;
import com.melnovan.common.Md5Util;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.config.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

	private static LoginActivity submit(String account, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.username_edit)).setText(account);
		((EditText) login.findViewById(R.id.userpwd_edit)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void rightPasswordOpensTheMainScreenAndStoresTheSession() {
		submit(ACCOUNT, PASSWORD);
		waitForStart(UBasicActivity.class);
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("1", SharedPrefs.getString(context, PrefKeys.uidKey, ""));
		assertEquals(Md5Util.md5(PASSWORD), SharedPrefs.getString(context, PrefKeys.privateKeyKey, ""));
		assertEquals(ACCOUNT, SharedPrefs.getString(context, PrefKeys.accountKey, ""));
		assertEquals("1", UserSession.getInstance().getAppSecret());
	}

	@Test
	public void wrongPasswordAndUnknownAccountAreTold() throws Exception {
		submit(ACCOUNT, "000000");
		waitForToast("密码有误");
		// forgetLastClick() is called before the second submit so that its click counts as new
		// rather than following straight on from the first.
		forgetLastClick();
		submit("nobody", PASSWORD);
		waitForToast("账号有误");
	}

	@Test
	public void aReplyThatIsNotJsonIsToldAndTheLoadingCloses() throws Exception {
		// The Login reply is replaced with an HTML body, so parsing fails and the toast shows the
		// JSONException text; the loading dialog must also be closed afterwards.
		answerNext("Login", "<html>502 Bad Gateway</html>");
		submit(ACCOUNT, PASSWORD);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String toast = ShadowToast.getTextOfLatestToast();
				return toast != null && toast.startsWith("org.json.JSONException");
			}
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void savedCredentialsLogInAgainByThemselves() {
		Context context = RuntimeEnvironment.getApplication();
		// With auto-login on and the account, password, key and secret already saved, starting
		// LoginActivity must go to UBasicActivity and finish itself with no click.
		SharedPrefs.putBoolean(context, PrefKeys.autoLoginKey, true);
		SharedPrefs.putString(context, PrefKeys.accountKey, ACCOUNT);
		SharedPrefs.putString(context, PrefKeys.passwordKey, PASSWORD);
		UserSession.getInstance().setAppKey(Md5Util.md5(PASSWORD));
		UserSession.getInstance().setAppSecret("1");
		LoginActivity login = start(LoginActivity.class);
		waitForStart(UBasicActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyAccountOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
		submit("", PASSWORD);
		assertEquals("亲！登录账号不能为空哦~", ShadowToast.getTextOfLatestToast());
		forgetLastClick();
		// A password that is a single space is expected to be refused just like an empty one.
		submit(ACCOUNT, " ");
		assertEquals("亲！登录密码不能为空哦~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneAndWebsiteLinks() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.tv_phon).performClick();
		// The phone link must start an ACTION_CALL intent with a tel: URI; the website link must
		// target WebViewActivity with Url and title extras.
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
		login.findViewById(R.id.tv_web).performClick();
		Intent web = nextStarted();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.company.example/", web.getStringExtra("Url"));
		assertEquals("示例", web.getStringExtra("title"));
	}

}

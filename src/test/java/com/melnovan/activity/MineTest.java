/*
 * Exercises the mine tab of UBasicActivity. It covers showing the account and logging out through
 * a confirm dialog that empties the stored uid, key and password. It also covers opening the
 * problems page in WebViewActivity and changing the password. openMine logs in with the given
 * account and switches to the tab. The password test uses the account test with 888888 and ends by
 * logging in with 777777.
 */
package com.melnovan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.AppTest;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MineTest extends AppTest {

	private UBasicActivity openMine(String account, String password) {
		login(account, password);
		UBasicActivity main = start(UBasicActivity.class);
		main.findViewById(R.id.myself_layout).performClick();
		runFor(100);
		return main;
	}

	@Test
	public void showsTheAccountAndLogsOutAfterTheConfirmDialog() {
		UBasicActivity main = openMine(ACCOUNT, PASSWORD);
		assertEquals(ACCOUNT, ((TextView) main.findViewById(R.id.username_text)).getText().toString());
		main.findViewById(R.id.btn_cancel).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否退出登录？？？", ((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString());
		confirm.findViewById(R.id.btn_pos).performClick();
		assertStarted(LoginActivity.class);
		Context context = RuntimeEnvironment.getApplication();
		// A default of ? lets each check tell a value cleared to empty apart from a key that is
		// simply absent.
		assertEquals("", SharedPrefs.getString(context, PrefKeys.uidKey, "?"));
		assertEquals("", SharedPrefs.getString(context, PrefKeys.privateKeyKey, "?"));
		assertEquals("", SharedPrefs.getString(context, PrefKeys.passwordKey, "?"));
	}

	@Test
	public void problemsPageOpensTheWebView() throws Exception {
		UBasicActivity main = openMine(ACCOUNT, PASSWORD);
		forgetLastClick();
		main.findViewById(R.id.ll_problem).performClick();
		Intent intent = nextStarted();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://api.example:8090/Problem", intent.getStringExtra("Url"));
		assertEquals("常见问题", intent.getStringExtra("title"));
	}

	/**
	 * forgetLastClick() comes first because the same save button is clicked several times in a row
	 * within one test.
	 */
	private static void change(ModifyPwdActivity screen, String password, String again) throws Exception {
		forgetLastClick();
		((TextView) screen.findViewById(R.id.et_new_pwd)).setText(password);
		((TextView) screen.findViewById(R.id.et_again_pwd)).setText(again);
		screen.findViewById(R.id.btn_save).performClick();
	}

	@Test
	public void passwordChangeChecksItsInputsAndTheNewPasswordLogsIn() throws Exception {
		UBasicActivity main = openMine("test", "888888");
		forgetLastClick();
		main.findViewById(R.id.ll_mima).performClick();
		ModifyPwdActivity screen = start(ModifyPwdActivity.class, waitForStart(ModifyPwdActivity.class));

		change(screen, "", "");
		assertEquals("修改失败新密码不能为空", ShadowToast.getTextOfLatestToast());
		change(screen, "777777", "");
		assertEquals("修改失败确认密码不能为空", ShadowToast.getTextOfLatestToast());
		// Mismatched entries must also clear the new-password field, which is checked right after
		// the toast.
		change(screen, "777777", "666666");
		assertEquals("修改失败两次输入不一致，请重新输入！！！", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) screen.findViewById(R.id.et_new_pwd)).getText().toString());

		// A valid change must return to LoginActivity with the success toast; logging in with
		// 777777 then confirms that the new password took effect.
		change(screen, "777777", "777777");
		waitForStart(LoginActivity.class);
		assertEquals("修改成功，请重新登录！", ShadowToast.getTextOfLatestToast());
		login("test", "777777");
	}
}

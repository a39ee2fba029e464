/*
 * Changes the user's password. changePassword checks the two inputs from the view, and
 * submitPassword posts the new password to the AlterPwd action along with the stored user id and
 * account. handleResult decodes the reply into Result and calls either onPasswordChanged or
 * showError. The new password travels only inside a Base64 payload built by UrlBuilder from the
 * session's secret and key.
 */
package com.melnovan.presenter;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.melnovan.net.UrlBuilder;
import com.melnovan.bean.Result;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.config.UserSession;
import com.melnovan.util.OkHttpUtils;
import com.melnovan.view.PasswordView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PasswordPresenter {
	private PasswordView view;
	public PasswordPresenter(PasswordView view){
		this.view = view;
	}
	
	/**
	 * A null or empty body, or one Gson cannot parse, shows an error with an empty message; a
	 * Success of 1 means the change went through, and any other value shows the server's ErrorMsg.
	 */
	private void handleResult(String str) {
		if (str != null && !str.equals("")) {
			Gson gson = new Gson();
			Result result = null;
			try {
				result = gson.fromJson(str, Result.class);
			} catch (Exception e) {
				view.showError("");
			}
			if (result != null) {
				if (result.getSuccess() == 1) {
					view.onPasswordChanged();
				} else {
					view.showError(result.getErrorMsg());
				}
			}

		} else {
			view.showError("");
		}
	}

	private void submitPassword(String newPassword, Context context) {
		// Progress is reported through showMessage, because PasswordView has no loading methods.
		view.showMessage("提交中...");
		ArrayList<NameValuePair> getParams = new ArrayList<NameValuePair>();
		ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
		UrlBuilder ub = new UrlBuilder(UserSession.getInstance().getAppSecret(),UserSession.getInstance().getAppKey());
		// uid and account go in the query parameters and are read from the preferences where
		// LoginPresenter stored them.
		getParams.add(new BasicNameValuePair("uid", SharedPrefs.getString(context, PrefKeys.priseIdKey, "")));
		getParams.add(new BasicNameValuePair("account", SharedPrefs.getString(context, PrefKeys.accountKey, "")));
		postParams.add(new BasicNameValuePair("newpwd", newPassword));
		String payload = ub.buildPayload(postParams);
		List<OkHttpUtils.Param> list = new ArrayList<OkHttpUtils.Param>();
		try {
			// If the encoding fails, the list stays empty and the post carries no payload field.
			list.add(new OkHttpUtils.Param("payload", Base64.encodeToString(payload.getBytes("UTF-8"), Base64.DEFAULT)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String url = ub.buildPostUrl("AlterPwd", "", getParams, postParams);
		Log.i("rrcc", "AlterPwd--");
		
		OkHttpUtils.post(url, new OkHttpUtils.Callback<String> (){

			@Override
			public void onFailure(Exception e) {
				// Network failures show the exception text.
				view.showError(e.toString());
			}

			@Override
			public void onSuccess(String str) {
				handleResult(str);
				
			}
		}, list);

	}
	
	public void changePassword(Context context){
		String newPassword = view.getNewPassword();
		String confirmPassword = view.getConfirmPassword();
		// Inputs are checked in order: empty new password, empty confirmation, then mismatch, and
		// only a mismatch clears the inputs; the view must not return null, since isEmpty would
		// then throw.
		if ("".equals(newPassword) || newPassword.isEmpty()) {
			view.showError("新密码不能为空");
		} else if ("".equals(confirmPassword) || confirmPassword.isEmpty()) {
			view.showError("确认密码不能为空");
		} else if (!newPassword.equals(confirmPassword)) {
			view.showError("两次输入不一致，请重新输入！！！");
			view.clearInputs();
		} else {
			// 调用修改密码接口
			submitPassword(newPassword, context);
		}

	}

}

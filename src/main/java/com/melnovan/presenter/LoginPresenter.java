/*
 * Handles user login and the push registration that follows it. login checks the view's inputs and
 * the network, and autoLogin either opens the main activity from an existing session or replays
 * the login with saved flags. Both set the shared context before reaching doLogin. On success
 * doLogin stores the account, flags and derived keys in shared preferences, fills UserSession, and
 * may register the JPush id. It then starts UBasicActivity and finishes the current activity, so
 * the context must be an Activity.
 */
package com.melnovan.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.melnovan.activity.UBasicActivity;
import com.melnovan.net.UrlBuilder;
import com.melnovan.bean.UserLoginBean;
import com.melnovan.common.Md5Util;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.config.UserSession;
import com.melnovan.util.NetworkUtils;
import com.melnovan.util.OkHttpUtils;
import com.melnovan.view.LoginView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
	private LoginView view;
	/**
	 * Built only after a successful response; its target class is set only when the response
	 * carries a person.
	 */
	private Intent loginIntent;
	
	/**
	 * Set by login or autoLogin; doLogin, isNetworkAvailable and registerPush all read it, so one
	 * of those two entry points must run first.
	 */
	private Context context;
	public LoginPresenter(LoginView view){
		this.view = view;
	}
		
	private void doLogin(){	
		//http连接请求
		UrlBuilder ub = new UrlBuilder();
		// buildAuthUrl receives the account and password exactly as the view returns them.
		String url = ub.buildAuthUrl("Login", view.getAccount(), view.getPassword());
		
		Log.d("rrcc", ">>>>--login---");
		
		OkHttpUtils.get(url, new OkHttpUtils.Callback<String> (){
			@Override
			public void onFailure(Exception e) {	
				e.printStackTrace();
				view.showError(e.toString());
				view.hideLoading();
			}
			
			@Override
			public void onSuccess(String str) {
				try {
					JSONObject json = new JSONObject(str);
					// Success is compared as the string "1"; ErrorCode "3002" maps to a
					// wrong-password message, "3001" to a wrong-account message, and any other
					// failure shows the server's ErrorMsg.
					if (json!=null && json.has("Success") && json.getString("Success").equals("1")) {
						Gson gson = new Gson();
						UserLoginBean user = null;
						user = gson.fromJson(str, UserLoginBean.class);
						// The Gson bean repeats the Success check; when CallInfo is null the
						// preferences are still written, but no session data is set and no
						// activity starts.
						if (user.Success.equals("1")) {
							loginIntent = new Intent();
							SharedPrefs.putString(context, PrefKeys.accountKey, view.getAccount());
							SharedPrefs.putString(context, PrefKeys.passwordKey, view.getPassword());
							SharedPrefs.putBoolean(context, PrefKeys.loginStateKey, true);
							UserLoginBean.Person person = user.CallInfo;
							SharedPrefs.putBoolean(context, PrefKeys.autoLoginKey, true);
							SharedPrefs.putBoolean(context, PrefKeys.cancelLoginKey, false);
							if (person != null) {
								/**
								 * 将当前登录实例存入全局
								 */
								UserSession.getInstance().setPerson(person);
								SharedPrefs.putString(context, PrefKeys.priseIdKey, person.getId());
								SharedPrefs.putString(context, PrefKeys.problemUrlKey, person.getProblem_url());
								loginIntent.setClass(context, UBasicActivity.class);
								if(view.getPassword()!=null && !("".equals(view.getPassword()))){
									// The app key is the 32-character hex MD5 of the password; the
									// same hash is stored under privateKeyKey even when the
									// password is empty.
									UserSession.getInstance().setAppKey(Md5Util.md5(view.getPassword()));
								}
								SharedPrefs.putString(context, PrefKeys.privateKeyKey,Md5Util.md5(view.getPassword()));
								/**
								 * 极光推送服务
								 */
								if (!PrefKeys.pushRegisteredFlag) {
									// The static flag limits registration to once per process
									// after a success; the failure paths reset it so a later login
									// tries again.
									registerPush();
								}
								if(person.id!=null && !"".equals(person.id)){
									// The app secret is the person's id and is set only when
									// non-empty, while uidKey receives the id unconditionally.
									UserSession.getInstance().setAppSecret(person.id);
								}
								SharedPrefs.putString(context, PrefKeys.uidKey, person.id);
								Log.d("rrcc", ">>>>--StartPage-不合法-");
								view.hideLoading();
								// Starting the main activity and finishing this one casts context
								// to Activity, which throws for any other kind of context.
								context.startActivity(loginIntent);
								((Activity)context).finish();
							}
						}
					}else if(json!=null && json.has("ErrorCode") && json.getString("ErrorCode").equals("3002")){
						view.showError("密码有误");
						view.hideLoading();
					}else if(json!=null && json.has("ErrorCode") && json.getString("ErrorCode").equals("3001")){
						view.showError("账号有误");
						view.hideLoading();
					}else{
						// Reading a missing ErrorMsg throws JSONException, which the handler below
						// turns into an error message.
						view.showError(json.getString("ErrorMsg"));
						view.hideLoading();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					view.showError(e.toString());
					view.hideLoading();
				}
				
			}
		});
		
	}
	/**
	 * Delegates to NetworkUtils with the stored context.
	 */
	private boolean isNetworkAvailable(){
		NetworkUtils networkTool = new NetworkUtils();
		return networkTool.isConnected(context);
	}

	
	/**
	 * 极光注册推送
	 */
	private void registerPush(){
		// The device label has the form "Android:" brand "-" model "(OS:" release ")".
		String mDevice = "Android:"+android.os.Build.BRAND+"-"+android.os.Build.MODEL+"(OS:"+android.os.Build.VERSION.RELEASE+")";
		String mRegId = JPushInterface.getRegistrationID(context);

		ArrayList<NameValuePair> getParams = new ArrayList<NameValuePair>();
		UrlBuilder ub = new UrlBuilder(UserSession.getInstance().getAppSecret(),UserSession.getInstance().getAppKey());
		UserLoginBean.Person person = UserSession.getInstance().getPerson();
		ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
	
		postParams.add(new BasicNameValuePair("regid", mRegId));
		postParams.add(new BasicNameValuePair("uid", person.getId().toString()));
		postParams.add(new BasicNameValuePair("device", mDevice));
		postParams.add(new BasicNameValuePair("platform", "android"));
		// The POST parameters are packed by UrlBuilder into one payload, then Base64-encoded from
		// UTF-8 and sent as the single form field named payload; getParams stays empty.
		String payload = ub.buildPayload(postParams);
		List<OkHttpUtils.Param> list = new ArrayList<OkHttpUtils.Param>();
		try {
			list.add(new OkHttpUtils.Param("payload", Base64.encodeToString(payload.getBytes("UTF-8"), Base64.DEFAULT)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// postParams are also passed to buildPostUrl, as well as going into the payload.
		String url = ub.buildPostUrl("UserPushId", "", getParams, postParams);
		
		Log.i("rrcc", "uid"+person.getId().toString()+"regid---"+mRegId);
		Log.i("rrcc", ">>>>--UserPushId--url="+url+postParams);
		
		// Only a response whose Success is "1" sets the flag; a network error or an unparsable
		// body clears it.
		OkHttpUtils.post(url, new OkHttpUtils.Callback<String> (){
			@Override
			public void onFailure(Exception e) {
				PrefKeys.pushRegisteredFlag = false;
			}
			
			@Override
			public void onSuccess(String str) {
				Log.i("rrcc", ">>>>--UserPushId--response="+str);
				try {
					JSONObject object = new JSONObject(str);
					if (object!=null && object.has("Success") && object.getString("Success").equals("1")) {//推送注册成功
						PrefKeys.pushRegisteredFlag = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PrefKeys.pushRegisteredFlag = false;
				}
				
			}
		}, list);
	}

	/**
	 * If the static autoLoginFlag is set and the session already holds a key and secret, the main
	 * activity opens at once with no request; the intent has no target class when the session has
	 * no person.
	 */
	public void autoLogin(Context c){
		context = c;
		if(PrefKeys.autoLoginFlag && !UserSession.getInstance().getAppKey().isEmpty() && !UserSession.getInstance().getAppSecret().isEmpty()){
			UserLoginBean.Person person = UserSession.getInstance().getPerson();
			loginIntent = new Intent();
			if (person != null) {
				loginIntent.setClass(context, UBasicActivity.class);
			}
			context.startActivity(loginIntent);
			((Activity)context).finish();
		}
		//获取已保存的登陆状态和账号密码
		Boolean autoLogin = SharedPrefs.getBoolean(context, PrefKeys.autoLoginKey, false);
	
		// The saved path needs the stored auto-login flag, a saved account and password, and a
		// non-empty session key and secret; doLogin still reads the account and password from the
		// view, not these saved values.
		String account = SharedPrefs.getString(context, PrefKeys.accountKey, "");
		String password = SharedPrefs.getString(context, PrefKeys.passwordKey, "");
		if(autoLogin && account!=null && !account.isEmpty() &&
				password!=null &&  !password.isEmpty() &&
				 UserSession.getInstance().getAppKey()!=null &&
				 !UserSession.getInstance().getAppKey().isEmpty() &&
				 UserSession.getInstance().getAppSecret()!=null &&
				 !UserSession.getInstance().getAppSecret().isEmpty()){
			//自动登录
			doLogin();
		}
	}
	
	/**
	 * Checks run in order: empty account, empty password, no network. The first that matches shows
	 * its message and stops, and the loading indicator appears only when all of them pass.
	 */
	public void login(Context c){
		context = c;
		if("".equals(view.getAccount())){
			view.showError("亲！登录账号不能为空哦~");
		}else if("".equals(view.getPassword())){
			view.showError("亲！登录密码不能为空哦~");
		}else if(!isNetworkAvailable()){
			view.showError("网络未连接,请检查网络...");
		}else{
			view.showLoading("登录中...");
			doLogin();
		}
	}
}

/*
 * On creation, the Application stores itself for getAppContext and caches the app name. It then
 * starts crash reporting, push in debug mode and the HTTP client manager, in that order.
 */
package com.melnovan;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.misarex.client.HttpClientManager;
import com.freshqiao.melnovan.R;
import com.tencent.bugly.crashreport.CrashReport;

public class BaseApp extends Application {
	private static BaseApp instance;
	private static String appName;
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getAppContext() {
		return instance;
	}
	
    private void initCrashReport(){
    	//腾讯Bugly
    	CrashReport.initCrashReport(this,"YOUR_BUGLY_APP_ID",true);
	}
      
	public void onCreate() {
		super.onCreate();
		instance = this;
		appName = getResources().getString(R.string.app_name);
		initCrashReport();
		JPushInterface.setDebugMode(true); 
        JPushInterface.init(this); 
		HttpClientManager.init(this);
	}

}

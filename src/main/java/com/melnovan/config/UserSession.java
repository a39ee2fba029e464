/*
 * In-memory singleton that holds the logged-in person and the app key and secret. All three start
 * null and stay null until their setters run, so callers such as the URL signing in TestActivity
 * get null before that.
 */
package com.melnovan.config;

import com.melnovan.bean.UserLoginBean;

public class UserSession {
	private static final UserSession instance = new UserSession();
	private boolean loggedIn = false;
	private UserLoginBean.Person person;
	private String appKey;
	private String appSecret;

	private UserSession() {
	}

	public static UserSession getInstance() {
		return instance;
	}

	public void setPerson(UserLoginBean.Person person) {
		this.person = person;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public UserLoginBean.Person getPerson() {
		return this.person;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getAppKey() {
		return this.appKey;
	}
	
	public String getAppSecret() {
		return this.appSecret;
	}

}

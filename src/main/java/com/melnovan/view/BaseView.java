/*
 * Common callbacks presenters use to show or hide a loading indicator, report errors and release
 * resources.
 */
package com.melnovan.view;

/**
 * view 基类
 *
 */
public interface BaseView {
	void release();
	void hideLoading();
	void showLoading(String msg);
	void showError(String err);
	
}

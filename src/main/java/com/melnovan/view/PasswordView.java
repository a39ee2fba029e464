/*
 * Password change screen; PasswordPresenter reads both inputs, clears them after a mismatch, and
 * reports progress, success or errors.
 */
package com.melnovan.view;

public interface PasswordView {
	void showMessage(String msg);
	void showError(String err);
	String getNewPassword();
	String getConfirmPassword();
	void onPasswordChanged();
	void clearInputs();
}

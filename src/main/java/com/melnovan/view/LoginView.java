/*
 * Login screen contract; LoginPresenter reads the entered account and password through it.
 */
package com.melnovan.view;

public interface LoginView extends BaseView{
	String getAccount();
	String getPassword();
}

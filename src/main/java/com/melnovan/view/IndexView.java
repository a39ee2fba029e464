/*
 * Callback that FragmentPresenter invokes with the model's current index after each fragment
 * switch.
 */
package com.melnovan.view;

public interface IndexView {
	public void onIndexChanged(int index);
}

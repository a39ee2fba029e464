/*
 * Shows a fragment item by index and reports the current index; FragmentModel implements it for
 * FragmentPresenter.
 */
package com.melnovan.view;

public interface FragmentItemView {
	public void showFragmentItem(int index);
	public int getItemIndex();
}

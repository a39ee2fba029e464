/*
 * Declares the same two methods as FragmentItemView: show an item by index and return the current
 * one.
 */
package com.melnovan.view;

public interface ItemSelectionView {
	public void showFragmentItem(int index);
	public int getItemIndex();
}

package com.bigkoo.pickerview.listener;

/** Stand-in for Android-PickerView 4's OnDismissListener: told when the picker closes. */
public interface OnDismissListener {
	void onDismiss(Object o);
}

package com.bigkoo.pickerview.listener;

import android.view.View;

/** Stand-in for Android-PickerView 4's CustomListener: binds the views of the caller's layout. */
public interface CustomListener {
	void customLayout(View v);
}

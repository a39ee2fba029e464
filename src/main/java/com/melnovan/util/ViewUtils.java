package com.melnovan.util;

import android.view.View;

public class ViewUtils {

	/** The view with that id under parent, typed as the caller needs it. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View parent, int id) {
		// The cast is unchecked. A wrong type fails where the result is used, and a missing id
		// gives null.
		return (T) parent.findViewById(id);
	}
}

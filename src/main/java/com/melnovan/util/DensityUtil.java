/*
 * Converts dp to pixels with the screen density, adding 0.5 before truncating so the result
 * rounds: 3 dp at density 1.5 is 4.5, which gives 5.
 */
package com.melnovan.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int dp2px(Context context, float dp) {
		return (int) (dp * getDisplayMetrics(context).density + 0.5f);
	}
}

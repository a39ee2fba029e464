/*
 * Gives the screen's width and height in pixels from the same display metrics DensityUtil reads.
 */
package com.melnovan.util;

import android.content.Context;

public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return DensityUtil.getDisplayMetrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return DensityUtil.getDisplayMetrics(context).heightPixels;
	}
}

/*
 * Formats the current moment as yyyy-MM-dd in the device's default time zone.
 */
package com.melnovan.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** Today as yyyy-MM-dd. */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}

/*
 * Static fields hold state shared across the process: a search status defaulting to "1" and order
 * details, which stay null until set.
 */
package com.melnovan.bean;

public class UBean {
	public static String UsearchStatus = "1";
	public static UOrderDetails mOrderDetailsData = null;
}

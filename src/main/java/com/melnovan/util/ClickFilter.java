/*
 * Debounces taps using static state shared by all callers. A call counts as a duplicate only when
 * the same key repeats within the interval (default 1000 ms) of the last accepted call; duplicates
 * do not move that timestamp.
 */
package com.melnovan.util;

public class ClickFilter {
	private static long lastTimeMillis = 0;
	private static long defaultIntervalMillis = 1000;
	private static int lastKey = -1;
	
	public static boolean isDuplicate(int target) {
		return isDuplicateWithin(target, defaultIntervalMillis);
	}

	public static boolean isDuplicateWithin(int target, long intervalMillis) {
		long currentTimeMillis = System.currentTimeMillis();
		long timeInterval = currentTimeMillis - lastTimeMillis;
		if (lastKey != target || timeInterval >= intervalMillis || lastTimeMillis <= 0) {
			lastKey = target;
			lastTimeMillis = currentTimeMillis;
			return false;
		}
		return true;
	}
}

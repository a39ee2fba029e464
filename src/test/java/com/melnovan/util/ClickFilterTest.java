/*
 * Checks ClickFilter's duplicate rule: a repeat of the same id within the interval is a duplicate,
 * while another id in between, or the interval passing, lets the same id through again.
 */
package com.melnovan.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClickFilterTest {

	@Test
	public void aSecondTapOnTheSameTargetWithinTheIntervalIsADuplicate() throws Exception {
		assertFalse(ClickFilter.isDuplicateWithin(1, 300));
		assertTrue(ClickFilter.isDuplicateWithin(1, 300));
		assertFalse("another target is not a duplicate", ClickFilter.isDuplicateWithin(2, 300));
		assertFalse("the first target again after another", ClickFilter.isDuplicateWithin(1, 300));
		Thread.sleep(350);
		assertFalse("after the interval", ClickFilter.isDuplicateWithin(1, 300));
	}
}

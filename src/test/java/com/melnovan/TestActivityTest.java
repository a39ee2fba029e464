/*
 * Checks that the carrousel in TestActivity starts with two children and is already animating. It
 * also checks that the first child's horizontal translation has changed after runFor(5200).
 */
package com.melnovan;

import com.freshqiao.melnovan.R;
import com.melnovan.widget.carrousel.CarrouselLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TestActivityTest extends AppTest {

	@Test
	public void ringHoldsTwoItemsAndRotates() {
		TestActivity activity = start(TestActivity.class);
		CarrouselLayout ring = (CarrouselLayout) activity.findViewById(R.id.carrousel);
		assertEquals(2, ring.getChildCount());
		assertTrue(ring.isAnimating());
		float before = ring.getChildAt(0).getTranslationX();
		runFor(5200);
		assertTrue(before != ring.getChildAt(0).getTranslationX());
	}
}

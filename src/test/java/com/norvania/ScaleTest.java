package com.norvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvania.scale.ColorScale;
import com.norvania.scale.LinearScale;
import com.norvania.scale.LogScale;

import org.junit.Test;

public class ScaleTest {

	private static ColorScale withExtent(ColorScale scale, float min, float max) {
		scale.addExtentProvider(s -> new float[] { min, max });
		return scale;
	}

	@Test
	public void linearRoundsExtentsOutToNiceSteps() {
		LinearScale scale = (LinearScale) withExtent(new LinearScale(), 3, 87);
		int[] notified = { 0 };
		scale.addListener((sender, context) -> notified[0]++);
		assertFalse(scale.isValid());

		assertTrue(scale.updateRange());
		assertEquals(0f, scale.getActualMinimum(), 1e-4f);
		assertEquals(90f, scale.getActualMaximum(), 1e-4f);
		assertEquals(0.5f, scale.toFraction(45), 1e-6f);
		assertEquals(45f, scale.fromFraction(0.5f), 1e-4f);
		assertTrue(scale.isValid());
		assertEquals(1, notified[0]);

		// Nothing changed: no second notification.
		assertFalse(scale.updateRange());
		assertEquals(1, notified[0]);
	}

	@Test
	public void linearWidensASingleValueToAUnitRange() {
		LinearScale scale = (LinearScale) withExtent(new LinearScale(), 5, 5);
		scale.updateRange();
		assertEquals(4.5f, scale.getActualMinimum(), 1e-4f);
		assertEquals(5.5f, scale.getActualMaximum(), 1e-4f);
	}

	@Test
	public void logRoundsToDecadesAndMapsInLogSpace() {
		LogScale scale = (LogScale) withExtent(new LogScale(), 3, 450);
		assertTrue(scale.updateRange());
		assertEquals(1f, scale.getActualMinimum(), 1e-4f);
		assertEquals(1000f, scale.getActualMaximum(), 1e-2f);
		assertEquals(1f / 3f, scale.toFraction(10), 1e-5f);
		assertEquals(31.6228f, scale.fromFraction(0.5f), 1e-3f);
	}

	@Test
	public void logKeepsAnOwnerBoundAndRoundsTheOtherToADecade() {
		LogScale scale = (LogScale) withExtent(new LogScale(), 3, 450);
		scale.setMaximum(50);
		assertEquals(1f, scale.getActualMinimum(), 1e-4f);
		assertEquals(50f, scale.getActualMaximum(), 1e-4f);
		assertEquals(0.5f, scale.toFraction((float) Math.sqrt(50)), 1e-5f);
	}

	@Test(expected = IllegalArgumentException.class)
	public void logRejectsANonPositiveBound() {
		new LogScale().setMinimum(0);
	}
}

package com.norvania;

import static org.junit.Assert.assertEquals;

import com.norvania.smoothing.MovingAverage;
import com.norvania.smoothing.RunningMean;

import org.junit.Test;

public class SmoothingTest {

	@Test
	public void movingAverageSlidesOverCommittedValues() {
		MovingAverage average = new MovingAverage(3, false);
		average.filter(100); // previewed, never committed
		average.filter(3);
		average.commit();
		average.filter(6);
		average.commit();
		assertEquals(6f, average.filter(9), 1e-6f); // 3, 6, 9
		average.commit();
		assertEquals(9f, average.filter(12), 1e-6f); // 3 has left the window
		assertEquals(7.5f, average.filter(Float.NaN), 1e-6f); // committed 6 and 9 only
	}

	@Test
	public void movingAverageOfAPartWindowIsTheMeanOfItsValues() {
		MovingAverage average = new MovingAverage(3, false);
		assertEquals(4f, average.filter(4), 1e-6f);
		average.commit();
		assertEquals(5f, average.filter(6), 1e-6f);
	}

	@Test
	public void movingAverageCanWaitForAFullWindow() {
		MovingAverage average = new MovingAverage(3, true);
		average.filter(3);
		average.commit();
		assertEquals(3f, average.filter(6), 1e-6f); // window not full: committed values only
		average.commit();
		assertEquals(6f, average.filter(9), 1e-6f);
	}

	@Test
	public void runningMeanAveragesEverythingCommitted() {
		RunningMean mean = new RunningMean();
		assertEquals(7f, mean.filter(7), 1e-6f); // nothing committed yet: the raw value
		mean.filter(2);
		mean.commit();
		mean.filter(4);
		mean.commit();
		assertEquals(4f, mean.filter(6), 1e-6f);
		assertEquals(3f, mean.filter(Float.NaN), 1e-6f);
		mean.commit(); // a NaN is not committed
		assertEquals(3f, mean.filter(Float.NaN), 1e-6f);
	}
}

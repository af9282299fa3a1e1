/*
 * Averages the most recent committed values together with a pending one, with NaN marking empty
 * slots and missing inputs. filter previews the average including a new value without storing it,
 * and commit makes the last filtered value permanent.
 */
package com.norvania.smoothing;

public class MovingAverage implements Smoother {
	private final boolean requireFullWindow;
	// holds the last windowSize - 1 committed values; the pending value completes the window
	private final float[] window;
	private float pendingValue = Float.NaN;
	private int index = 0;
	private int filledCount = 0;
	private float sum = 0.0f;

	public MovingAverage(int windowSize, boolean requireFullWindow) {
		this.requireFullWindow = requireFullWindow;
		// One slot fewer than the window because the pending value fills the last place, so
		// windowSize must be at least 2 for commit to have a slot.
		window = new float[windowSize - 1];
		for (int i = 0; i < window.length; ++i)
			window[i] = Float.NaN;
	}

	@Override
	public float filter(float value) {
		pendingValue = value;
		// A NaN input, or a partly filled window when a full one is required, returns the mean of
		// committed values only, which is NaN before any commit.
		if (Float.isNaN(value) || (requireFullWindow && filledCount < window.length))
			return sum / filledCount;
		else
			return (sum + value) / (filledCount + 1);
	}

	@Override
	public void commit() {
		if (! Float.isNaN(pendingValue)) {
			if (Float.isNaN(window[index]))
				filledCount = Math.min(filledCount + 1, window.length + 1);
			else
				sum -= window[index];
			window[index] = pendingValue;
			index = (index + 1) % window.length;
			sum += pendingValue;
			pendingValue = Float.NaN;
		}
	}
}

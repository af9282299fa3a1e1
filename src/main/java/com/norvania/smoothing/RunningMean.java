/*
 * Keeps an incremental mean of committed values; filter previews the mean with the pending value
 * included.
 */
package com.norvania.smoothing;

public class RunningMean implements Smoother {
	private float pendingValue = Float.NaN;
	private float mean  = 0.0f;
	private int   count = 0;

	@Override
	public void commit() {
		if (! Float.isNaN(pendingValue)) {
			// Updates without storing values: a mean of 2 over 3 values plus 6 gives 2 + 4/4 = 3.
			mean += (pendingValue - mean) / (count + 1);
			++count;
			pendingValue = Float.NaN;
		}
	}

	@Override
	public float filter(float value) {
		pendingValue = value;
		if (count == 0)
			return value;
		else if (! Float.isNaN(value))
			return mean + (value - mean) / (count + 1);
		else
			return mean;
	}
}

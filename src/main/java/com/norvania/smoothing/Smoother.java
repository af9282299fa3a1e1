package com.norvania.smoothing;

/**
 * Each value is previewed by filter and kept only once commit runs.
 */
public interface Smoother {
	/** Stores the value as pending and returns the filtered result including it. */
	float filter(float value);

	/** Commits the pending value, if any. */
	void commit();
}

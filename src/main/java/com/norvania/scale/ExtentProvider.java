package com.norvania.scale;

/**
 * Objects which can service a ColorScale's extent demands should implement
 * this interface which permits them to be registered with a ColorScale
 * instance.
 */
public interface ExtentProvider {
	/**
	 * Must return a float[] of length 2 containing the minimum and maximum
	 * values that this extent provider will contribute to the scale that it is
	 * attached to, or null to contribute nothing.
	 */
	float[] getExtent(ColorScale aScale);
}

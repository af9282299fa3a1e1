package com.norvania.animation;

/**
 * Represents something which can be animated. AnimationTargets are responsible
 * for storing and interpolating their data.
 */
public interface AnimationTarget {
	/**
	 * Sets this target's current values.
	 */
	void setValues(int aWidth, int aHeight);

	/**
	 * Sets the AnimationTarget as a result of an interpolation between start
	 * and end points based on a percentage.
	 */
	void interpolate(AnimationTarget aStart, AnimationTarget aEnd, float aPercentage);

	/**
	 * Sets the offset of this {@link AnimationTarget}.
	 */
	void setOffset(int aX, int aY);

	/**
	 * The duration that this AnimationTarget is supposed to have.
	 */
	int getDuration();
}

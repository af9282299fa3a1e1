package com.norvania.animation;

import android.graphics.Canvas;

/**
 * Renders animated content.
 */
public interface AnimationRenderer {
	/**
	 * Draws the contents at the current progressed animated and non-animated
	 * values.
	 */
	void draw(Canvas aCanvas);

	/**
	 * Moves the subject toward or away from the target data for which it is
	 * animating.
	 */
	void setProgress(float aPercentage, boolean aIsAnimated);

	void setRunning(boolean aIsRunning);

	/**
	 * Nested enum in an interface, so it is implicitly public and static.
	 */
	static enum AnimationState {
		IDLE, REQUESTED, ACTIVE, IMMEDIATE
	}
}

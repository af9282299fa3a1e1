package com.melberix.payclient.components.touchphoto;

import android.view.MotionEvent;

public class MotionEventWrapper {
	protected MotionEvent event;

	protected MotionEventWrapper(MotionEvent event) {
		this.event = event;
	}

	/**
	 * Tries the multi-pointer wrapper first and falls back to the single-pointer one if loading it
	 * raises VerifyError.
	 */
	public static MotionEventWrapper create(MotionEvent event) {
		MotionEventWrapper returnee;
		try {
			// if successful creates the multi-pointer version
			returnee = new MultiPointerMotionEvent(event);
		} catch (VerifyError e) {
			// else creates the 1.5 & 1.6 variant that only have one pointer
			returnee = new MotionEventWrapper(event);
		}
		return returnee;
	}

	public int getAction() {
		return event.getAction();
	}

	public float getX() {
		return event.getX();
	}

	/**
	 * Only index 0 is accepted, and it returns the single pointer's X; a positive index throws
	 * IllegalArgumentException.
	 */
	public float getX(int i) {
		checkPointerIndex(i);
		return getX();
	}

	public float getY() {
		return event.getY();
	}

	public float getY(int i) {
		checkPointerIndex(i);
		return getY();
	}

	public int getPointerCount() {
		// implementation of Android 1.5 & 1.6: only one pointer
		return 1;
	}

	public int getPointerId(int i) {
		checkPointerIndex(i);
		// implementation of Android 1.5 & 1.6:
		// always return Id of one pointer = 0
		return 0;
	}
	private void checkPointerIndex(int i) {
		if (i > 0) {
			throw new IllegalArgumentException(
					"Invalid pointer index for Donut/Cupcake");
		}
	}

}

package com.melberix.payclient.components.touchphoto;

import android.view.MotionEvent;

/**
 * 多点触控版本：直接读取各个触点
 */
public class MultiPointerMotionEvent extends MotionEventWrapper {

	protected MultiPointerMotionEvent(MotionEvent event) {
		super(event);
	}

	@Override
	public float getX(int i) {
		return event.getX(i);
	}

	@Override
	public float getY(int i) {
		return event.getY(i);
	}

	@Override
	public int getPointerCount() {
		return event.getPointerCount();
	}

	@Override
	public int getPointerId(int i) {
		return event.getPointerId(i);
	}
}

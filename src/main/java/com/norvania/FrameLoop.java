package com.norvania;

import android.view.Choreographer;

/**
 * Calls its listener once per display frame while running, driven by the Choreographer of the
 * thread that starts it. The listener gets the seconds elapsed since the loop started.
 */
public final class FrameLoop implements Choreographer.FrameCallback {

	public interface OnFrameListener {
		void onFrame(float progress);
	}

	private final OnFrameListener listener;
	private boolean running = false;
	private long startTime = -1;

	public FrameLoop(OnFrameListener listener) {
		this.listener = listener;
	}

	/**
	 * Starting a running loop or stopping a stopped one does nothing.
	 */
	public void setRunning(boolean value) {
		if (running == value)
			return;
		running = value;
		if (value) {
			startTime = -1;
			Choreographer.getInstance().postFrameCallback(this);
		} else {
			Choreographer.getInstance().removeFrameCallback(this);
		}
	}

	@Override
	public void doFrame(long frameTimeNanos) {
		if (!running)
			return;
		if (startTime < 0)
			startTime = frameTimeNanos;
		listener.onFrame((frameTimeNanos - startTime) / 1e9f);
		// The listener may have stopped the loop.
		if (running)
			Choreographer.getInstance().postFrameCallback(this);
	}
}

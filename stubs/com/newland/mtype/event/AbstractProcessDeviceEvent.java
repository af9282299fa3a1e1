// Stand-in for the Newland reader SDK (not served): an event that ends a reader process (success, failure, cancel).
package com.newland.mtype.event;

import android.os.Handler;

public abstract class AbstractProcessDeviceEvent implements DeviceEvent {
	public enum ProcessState { SUCCESS, FAILED, USER_CANCELED }

	private final ProcessState state;
	private final Throwable exception;

	protected AbstractProcessDeviceEvent(ProcessState state, Throwable exception) {
		this.state = state;
		this.exception = exception;
	}

	public boolean isSuccess() {
		return state == ProcessState.SUCCESS;
	}

	public boolean isFailed() {
		return state == ProcessState.FAILED;
	}

	public boolean isUserCanceled() {
		return state == ProcessState.USER_CANCELED;
	}

	public Throwable getException() {
		return exception;
	}

	/** Hands the event to the listener: posted on its UI handler when it has one, else on the calling thread. */
	public static <T extends DeviceEvent> void deliver(final DeviceEventListener<T> listener, final T event) {
		if (listener == null) {
			return;
		}
		final Handler handler = listener.getUIHandler();
		if (handler == null) {
			listener.onEvent(event, null);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onEvent(event, handler);
				}
			});
		}
	}
}

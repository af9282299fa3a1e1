// Stand-in for the Newland reader SDK (not served): the runtime error a reader call raises.
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {
	private final int code;

	public DeviceRTException(int code, String msg) {
		this(code, msg, null);
	}

	public DeviceRTException(int code, String msg, Throwable cause) {
		super(msg, cause);
		this.code = code;
	}
}

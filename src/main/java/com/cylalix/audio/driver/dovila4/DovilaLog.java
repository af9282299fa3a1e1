/*
 * Gates android.util.Log behind one static flag that starts true, so verbose, debug and error
 * write only while it is on. DovilaSDKInterface.setLogEnabled calls enableLog or disableLog to
 * flip it.
 */
package com.cylalix.audio.driver.dovila4;

import android.util.Log;

public class DovilaLog {

	private static boolean enabled = true;

	protected static void disableLog() {
		enabled = false;
	}

	protected static void verbose(String TAG, String message) {
		if (enabled) {
			Log.v(TAG, message);
		}
	}

	public static void printStatus(String[] paths) {
		System.out.print(0);
	}

	protected static void enableLog() {
		enabled = true;
	}

	protected static void debug(String TAG, String message) {
		if (enabled) {
			Log.d(TAG, message);
		}
	}

	protected static void error(String TAG, String message) {
		if (enabled) {
			Log.e(TAG, message);
		}

	}
	
}

package com.melberix.payclient.utils;

import android.util.Log;

import com.melberix.payclient.config.NetConfig;

/**
 * 日志输出，由 NetConfig.logEnabled / debugEnabled 控制
 */
public class LogUtils {
	private static final String TAG = "payclient";

	public static void log(String tag, String msg) {
		if (NetConfig.logEnabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		if (NetConfig.debugEnabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		log(tag, msg);
	}

	public static void info(String msg) {
		log(TAG, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}

package com.landicorp.download;

import android.util.Log;

import com.landicorp.liu.comm.api.AppLog;

/**
 * The link layer's log, with an info level.
 */
class LogUtil extends AppLog
{
	static void info(String tag, String msg)
	{
		Log.i(tag, msg);
	}
}

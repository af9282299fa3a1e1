/*
 * Wraps the android.util.Log verbose, debug and error calls behind one static flag, which starts
 * true and which DovilaSdk.setLogEnabled switches.
 */
package com.cylalix.audio.driver.IV;

import android.util.Log;

public class DebugLog {

	/**
	 * Read on every log call, so a toggle takes effect from the next line logged.
	 */
	private static boolean logEnabled=true;
	
	protected static void disableLog()
	{
		logEnabled=false;
	}
	protected static void logVerbose(String tag,String msg)
	{
		if(logEnabled)
		{
			Log.v(tag, msg);
		}
	}
	protected static void enableLog()
	{
		logEnabled=true;
	}
	protected static void logDebug(String tag, String msg)
	{
		if(logEnabled)
		{
			Log.d(tag, msg);
		}
	}
	protected static void logError(String tag,String msg)
	{
		if(logEnabled)
		{
			Log.e(tag, msg);
		}
	}
        public static void main(String[] args)
        {
            System.out.print(0);
        }
}

/*
 * Routes verbose, debug and error messages to android.util.Log behind one static switch, which
 * starts on and is flipped by enableLog and disableLog; DovilaSDKInterface.setLogEnabled drives
 * it.
 */
package com.cylalix.audio.driver.dovila3;

import android.util.Log;

public class DovilaLog
{
	private static boolean enabled = true;
	
	protected static void disableLog()
	{
		enabled = false;
	}

	protected static void logVerbose(String tag, String msg)
	{
		if(enabled)
		{
			Log.v(tag, msg);
		}
	}

	public static void main(String[] args)
	{
		System.out.print(0);
	}
	
	protected static void enableLog()
	{
		enabled = true;
	}

	protected static void logDebug(String tag, String msg)
	{
		if(enabled)
		{
			Log.d(tag, msg);
		}
	}
	
	protected static void logError(String tag, String msg)
	{
		if(enabled)
		{
			Log.e(tag, msg);
		}
	}
}

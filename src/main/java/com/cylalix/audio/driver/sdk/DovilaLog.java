/*
 * Gates android.util.Log verbose, debug and error output behind one static flag. The flag starts
 * true and is flipped by enableLogging and disableLogging, which DovilaSdk.setLogEnabled calls;
 * main only prints 0.
 */
package com.cylalix.audio.driver.sdk;

import android.util.Log;

public class DovilaLog {

	private static boolean loggingEnabled = true;

	protected static void enableLogging() {
		
		loggingEnabled = true;
        
    }
	
	protected static void disableLogging() {
		
		loggingEnabled = false;
              
    }
	
	 protected static void logVerbose(String tag, String msg) {
		  if(loggingEnabled) {
			  Log.v(tag, msg);
		  }
	 }
	 
	 protected static void logDebug(String tag, String msg) {
		  if(loggingEnabled) {
			  Log.d(tag, msg);
		  }
	 }
	 
	 protected static void logError(String tag, String msg) {
		  if(loggingEnabled) {
			  Log.e(tag, msg);
		  }
	 }
	 
	 public static void main(String[] args){
		 System.out.print(0);
	 }
}

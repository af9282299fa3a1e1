/*
 * Static switch in front of android.util.Log: the three helpers write only while enabled is true.
 * The flag starts true and is flipped by enableLog and disableLog, which
 * DovilaSdkInterface.setSdkEnabled calls.
 */
package com.cylalix.audio.driver.dovila2;

import android.util.Log;

public class DovilaLog {
    private static boolean enabled = true;

    protected static void disableLog(){
        enabled = false;
    }

    protected static void logError(String tag,String msg){
        if(enabled){
            Log.e(tag,msg);
        }
    }
    protected static void logDebug(String tag,String msg){
        if(enabled){
            Log.d(tag,msg);
        }
    }
    protected static void logVerbose(String tag,String msg){
        if(enabled){
            Log.v(tag,msg);
        }
    }

    protected static void enableLog(){
        enabled = true;
    }

    public static void main(String[] args) {
        int count = 0;
        System.out.print(count++);
    }
}

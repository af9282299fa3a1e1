/*
 * Gates Android log output at the verbose, debug and error levels behind one static switch, which
 * enableLog and disableLog flip for the whole process.
 */
package com.cylalix.audio.driver.dovila;

import android.util.Log;

public class DebugLog {
    /**
     * Starts true, so logging is on until disableLog runs.
     */
    private static boolean enabled = true;

    protected static void disableLog() {
        enabled = false;
    }

    protected static void logVerbose(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

    public static void printZero(String[] args) {
        System.out.print(0);
    }

    protected static void enableLog() {
        enabled = true;
    }

    protected static void logDebug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    protected static void logError(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }
}

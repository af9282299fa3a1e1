package com.landicorp.liu.comm.api;

import android.util.Log;

/**
 * Log lines of the link layer; d and e are the short names of debug and error.
 */
public class AppLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void d(String tag, String msg) {
        debug(tag, msg);
    }

    static void e(String tag, String msg) {
        error(tag, msg);
    }
}

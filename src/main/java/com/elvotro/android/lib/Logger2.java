package com.elvotro.android.lib;

import android.util.Log;

/** Logger of the SDK: one per class, tagged with the class's simple name. */
public class Logger2 {
    private final String tag;

    private Logger2(String tag) {
        this.tag = tag;
    }

    public static Logger2 getLogger(Class<?> type) {
        return new Logger2(type.getSimpleName());
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}

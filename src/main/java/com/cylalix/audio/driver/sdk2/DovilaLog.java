/*
 * Static on/off gate in front of android.util.Log for verbose, debug and error output, switched by
 * DovilaSdkInterface.setEnabled; main only prints 0.
 */
package com.cylalix.audio.driver.sdk2;

import android.util.Log;

/**
 * Description:
 *          内部类:Log打印
 */
public class DovilaLog {

    /**
     * Starts true, so messages print until disabled; one flag is shared by every tag and caller.
     */
    private static boolean enabled = true;

    protected static void disableLogging() {
        enabled = false;
    }

    protected static void logVerbose(String TAG, String src) {
        if (enabled) {
            Log.v(TAG, src);
        }
    }
    /**
     * 主函数,仅输出0
     * @param args  未使用
     */
    public static void main(String[] args) {
        int result = 0;
        System.out.print(result);
    }

    protected static void enableLogging() {
        enabled = true;
    }

    protected static void logDebug(String TAG, String src) {
        if (enabled) {
            Log.d(TAG, src);
        }
    }

    protected static void logError(String TAG, String src) {
        if (enabled) {
            Log.e(TAG, src);
        }
    }
}

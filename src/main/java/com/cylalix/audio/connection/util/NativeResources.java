package com.cylalix.audio.connection.util;

import android.content.Context;

import com.cylalix.audio.driver.D.DovilaDriver;

/**
 * Loads the audio engine before the connector talks to it. The engine is loaded with the default
 * driver's class, whose static block starts it, so loading means initializing that class once.
 */
public class NativeResources {
    public static void load(Context context) {
        try {
            Class.forName(DovilaDriver.class.getName(), true, DovilaDriver.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

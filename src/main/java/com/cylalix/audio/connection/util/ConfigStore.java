package com.cylalix.audio.connection.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Local cache of the device configs: one serialized object per key, in a file of the app's files
 * directory.
 */
public class ConfigStore {
    private static final String TAG = "ConfigStore";

    /** Returns the object stored under key, or null when there is none or it can't be read. */
    public static Object read(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream fileIn = new FileInputStream(file);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            return in.readObject();
        } catch (Exception e) {
            Log.d(TAG, "cache unreadable: " + e);
            return null;
        }
    }

    /** The cache is used when the app's files directory can be written. */
    public static boolean isCacheEnabled(Context context) {
        File dir = context.getFilesDir();
        return dir != null && dir.canWrite();
    }

    public static void write(Context context, Object value, String key) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            Log.d(TAG, "cache not written: " + e);
        }
    }
}

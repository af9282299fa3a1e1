package com.cylalix.audio.connection.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.cylalix.audio.connection.AudioDeviceConnector;
import com.cylalix.audio.connection.model.DeviceConfig;
import com.cylalix.audio.connection.model.DeviceEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The device list: read from the app's assets (config.xml), turned into DeviceConfigs, and searched
 * by PN.
 */
public class ConfigRepository {
    private static final String TAG = "ConfigRepository";
    private static final String LIST_ASSET = "config.xml";

    /** The config for this PN on this phone (Build.MANUFACTURER and Build.MODEL), or null. */
    public static DeviceConfig findByDevice(List<DeviceConfig> configs, String pn) {
        if (configs == null || pn == null) {
            return null;
        }
        for (DeviceConfig c : configs) {
            if (pn.equalsIgnoreCase(c.pn) && Build.MANUFACTURER.equalsIgnoreCase(c.manufacturer)
                    && Build.MODEL.equalsIgnoreCase(c.model)) {
                return c;
            }
        }
        return null;
    }

    /** The first config for this PN on any phone; for a PN not in the list, the default config. */
    public static DeviceConfig findByPn(List<DeviceConfig> configs, String pn) {
        if (configs == null) {
            return null;
        }
        DeviceConfig fallback = null;
        for (DeviceConfig c : configs) {
            if (pn != null && pn.equalsIgnoreCase(c.pn)) {
                return c;
            }
            if (c.isDefault() && fallback == null) {
                fallback = c;
            }
        }
        return fallback;
    }

    /** The device list sources in the assets; empty when there is none. */
    public static List<DeviceEntry> fetchEntries(Context context) {
        List<DeviceEntry> entries = new ArrayList<>();
        try (InputStream in = context.getAssets().open(LIST_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            entries.add(new DeviceEntry(LIST_ASSET, out.toByteArray()));
        } catch (IOException e) {
            Log.d(TAG, "no device list in assets: " + e);
        }
        return entries;
    }

    /** Parses each source as the connector does (family by PN, default appended); null when none parses. */
    public static List<DeviceConfig> buildConfigs(Context context, List<DeviceEntry> entries) {
        List<DeviceConfig> result = null;
        AudioDeviceConnector<?, ?, ?> parser = new AudioDeviceConnector<>();
        for (DeviceEntry e : entries) {
            List<DeviceConfig> list = parser.parseConfigXml(new ByteArrayInputStream(e.data));
            if (list == null) {
                Log.d(TAG, "device list " + e.name + " unreadable");
                continue;
            }
            if (result == null) {
                result = new ArrayList<>();
            }
            result.addAll(list);
        }
        return result;
    }

    /** Keeps the first config for each PN and phone, and one default (each source gives one). */
    public static void mergeConfigs(Context context, List<DeviceEntry> entries, List<DeviceConfig> configs) {
        if (configs == null) {
            return;
        }
        Set<String> seen = new HashSet<>();
        for (Iterator<DeviceConfig> it = configs.iterator(); it.hasNext(); ) {
            DeviceConfig c = it.next();
            String key = c.isDefault() ? "default" : (c.pn + "|" + c.manufacturer + "|" + c.model).toLowerCase();
            if (!seen.add(key)) {
                it.remove();
            }
        }
    }
}

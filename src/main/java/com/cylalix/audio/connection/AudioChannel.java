package com.cylalix.audio.connection;

import android.content.Context;
import android.util.Log;

import com.cylalix.audio.connection.model.DeviceConfig;

import java.lang.reflect.Method;

/**
 * One reader family's driver, reached by reflection through the driver class named in a DeviceConfig
 * (its static members, found with getMethod so that inherited ones count). When that family is not
 * in the build, the channel has no driver: open() fails and transceive returns -11.
 */
public class AudioChannel {
    private static final String TAG = "AudioChannel";
    /** Driver setters for option1..option14 of a DeviceConfig; null where the option is no setting. */
    private static final String[] OPTION_SETTERS = {"setMinAvailableAmplitude", "setInitBufferArgs",
            "changeSampleRate", null, "setTimeOut", "setPlayDelay", "setInitTrackBufferArgs", null,
            "setMaxAmplitude", null, null, "setPreLength", "setEndLength", null};

    final DeviceConfig config;
    private Class<?> driver;
    private volatile boolean closing = false;

    public AudioChannel(DeviceConfig config) {
        this.config = config;
        try {
            driver = Class.forName(config.getDriverClass());
        } catch (Exception e) {
            Log.d(TAG, "driver not available: " + config.getDriverClass());
        }
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        if (driver == null) {
            return null;
        }
        try {
            Method m = driver.getMethod(name, types);
            return m.invoke(null, args);
        } catch (Exception e) {
            Log.d(TAG, name + " failed: " + e);
            return null;
        }
    }

    private void callInt(String name, int value) {
        call(name, new Class<?>[] {int.class}, value);
    }

    private void callBoolean(String name, boolean value) {
        call(name, new Class<?>[] {boolean.class}, value);
    }

    /** Sets the driver to the config's baud code and tuning values. False when the driver is missing. */
    public boolean open() {
        if (driver == null) {
            return false;
        }
        if (config.getBaudState() == 0 || config.getBaudState() == 3) {
            callInt("changeBaudrate", config.getBaudState());
        }
        String[] options = config.getOptions();
        for (int i = 0; i < options.length; i++) {
            if (OPTION_SETTERS[i] != null && options[i] != null && !"n".equals(options[i])) {
                callInt(OPTION_SETTERS[i], Integer.parseInt(options[i].trim()));
            }
        }
        closing = false;
        return true;
    }

    public void reset() {
        call("resetCore", new Class<?>[0]);
    }

    public void start() {
        callBoolean("setStreamingEnabled", true);
    }

    public void stop() {
        callBoolean("setStreamingEnabled", false);
    }

    /** Stops the engine as on a headset unplug. */
    public boolean close(Context context) {
        Object ret = call("handleHeadSet2", new Class<?>[] {Context.class, boolean.class}, context, false);
        return Boolean.TRUE.equals(ret);
    }

    public void setClosing(boolean closing) {
        this.closing = closing;
    }

    public void setTimeout(int ms) {
        callInt("setTimeOut", ms);
    }

    public void setHandler(Class<?> cls) {
        call("registerFileUtils", new Class<?>[] {Class.class}, cls);
    }

    /** Turns the command prefix on or off. */
    public void setActive(boolean active) {
        callBoolean("setCmdPrefix", active);
    }

    public void setMonitor(boolean enabled) {
        callBoolean("setMonitorEnabled", enabled);
    }

    public void seek(long byteOffset) {
        call("setPlayPosition", new Class<?>[] {long.class}, byteOffset);
    }

    public void setMode(int mode) {
        callInt("setFileSaveMode", mode);
    }

    /** The driver's transCommand with this timeout: reply length, or a negative error (-11 without a driver or while closing). */
    public int transceive(byte[] command, int cmdLen, byte[] result, long timeout) {
        if (driver == null || closing) {
            return -11;
        }
        callInt("setTimeOut", (int) timeout);
        Object n = call("transCommand", new Class<?>[] {byte[].class, int.class, byte[].class}, command, cmdLen, result);
        return n == null ? -15 : (Integer) n;
    }
}

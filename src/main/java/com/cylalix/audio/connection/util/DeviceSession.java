package com.cylalix.audio.connection.util;

import com.cylalix.audio.connection.AudioChannel;
import com.cylalix.audio.connection.model.DeviceConfig;
import com.cylalix.audio.driver.D.DovilaDriver;

import java.nio.charset.StandardCharsets;

/**
 * The reader commands the connector needs (probe, PN query) and the channel in use. Without a channel
 * the commands go through the default driver.
 */
public class DeviceSession {
    private static final int TIMEOUT_MS = 3000;
    private static final byte[] PROBE = {(byte) 0xf0, (byte) 0xc3, 0x00, 0x00, 0x00};
    /** Query PN; the reply is 03 len PN(ASCII) 90 00. */
    private static final byte[] QUERY_PN = {(byte) 0xfe, 0x01, 0x01, 0x03, 0x00};

    private static AudioChannel channel = null;

    public static void setChannel(AudioChannel c) {
        channel = c;
    }

    /**
     * Opens a channel on the config's driver. state is the baud code (0 or 3) the reader answered at;
     * it is stored in the config. Another value leaves the config's own. Null when the driver is missing.
     */
    public static AudioChannel open(DeviceConfig config, int state) {
        if (state == 0 || state == 3) {
            config.setBaudState(state);
        }
        AudioChannel c = new AudioChannel(config);
        return c.open() ? c : null;
    }

    /** True when the reader answers the probe with 90 00. */
    public static boolean probe(AudioChannel c) {
        byte[] res = new byte[300];
        int n = c.transceive(PROBE, PROBE.length, res, TIMEOUT_MS);
        return n >= 2 && res[n - 2] == (byte) 0x90 && res[n - 1] == 0x00;
    }

    /** Makes the channel the one in use and starts it. */
    public static void activate(AudioChannel c) {
        setChannel(c);
        c.start();
    }

    /** The reader's PN through the channel in use, else through the default driver; null when none comes back. */
    public static String queryPn() {
        if (channel != null) {
            return readInfo(channel);
        }
        byte[] res = new byte[300];
        return parsePn(res, DovilaDriver.transCommand(QUERY_PN, QUERY_PN.length, res));
    }

    /** The reader's PN through this channel; null when none comes back. */
    public static String readInfo(AudioChannel c) {
        byte[] res = new byte[300];
        return parsePn(res, c.transceive(QUERY_PN, QUERY_PN.length, res, TIMEOUT_MS));
    }

    private static String parsePn(byte[] res, int n) {
        if (n < 4 || res[0] != 0x03 || (res[1] & 0xff) != n - 4 || res[n - 2] != (byte) 0x90 || res[n - 1] != 0x00) {
            return null;
        }
        return new String(res, 2, n - 4, StandardCharsets.US_ASCII);
    }
}

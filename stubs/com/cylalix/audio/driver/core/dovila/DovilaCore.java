// Stand-in for the audio modem engine and the card reader on the headset jack (a device that can't be had here).
// No audio is played or recorded: a command "sent" at the current baud code is answered by the simulated reader.
package com.cylalix.audio.driver.core.dovila;

import com.cylalix.audio.driver.dovila.SdkVersion;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The reader is plugged in with {@link #plugReader(String, int)}: it has a PN and listens at one baud
 * code (0 = 3675, 3 = 14700). It answers only while the engine is at that code; otherwise nothing comes
 * back (0 bytes). Commands it knows: F0 C3 (probe), F0 C6 / F0 C7 (response tuning), F0 BF (cancel),
 * all answered 90 00, and FE 01 01 03 00 (query PN), answered 03 len PN 90 00. Anything else: 6D 00.
 * The modem's tuning values (timeout, amplitudes, buffers, delays, lengths, streams) do not change what
 * the simulated reader hears, so their setters only accept the value.
 */
public class DovilaCore {
    private static final byte[] OK = {(byte) 0x90, 0x00};
    private static final byte[] NOT_SUPPORTED = {0x6D, 0x00};

    private static int baudCode = 3;
    private static String readerPn = null;
    private static int readerBaudCode = -1;

    /** Puts a reader with this PN on the jack, answering at baud code 0 or 3. */
    public static synchronized void plugReader(String pn, int baudCode) {
        readerPn = pn;
        readerBaudCode = baudCode;
    }

    public static synchronized void unplugReader() {
        readerPn = null;
        readerBaudCode = -1;
    }

    public static synchronized void initSDK(int baud, int hz) {
        changeBaudrate(baud);
        changeSampleRate(hz);
    }

    public static synchronized boolean changeBaudrate(int code) {
        if (code != 0 && code != 3) {
            return false;
        }
        baudCode = code;
        return true;
    }

    public static synchronized boolean changeSampleRate(int hz) {
        return hz == 44100 || hz == 22050 || hz == 11025;
    }

    /** The baud code the engine is at. */
    public static synchronized int getDovilaState() {
        return baudCode;
    }

    public static String getSdkVersion() {
        return SdkVersion.VERSION;
    }

    /** Switches to the mode's baud code and probes the reader there. */
    public static synchronized boolean detectDevice(int mode) {
        byte[] res = new byte[260];
        if (!changeBaudrate(mode)) {
            return false;
        }
        int n = transCommand(new byte[]{(byte) 0xf0, (byte) 0xc3, 0x00, 0x00, 0x00}, 5, res);
        return n >= 2 && res[n - 2] == (byte) 0x90 && res[n - 1] == 0x00;
    }

    /** Returns the number of reply bytes written into res, or 0 when no reader answers at this baud code. */
    public static synchronized int transCommand(byte[] cmd, int len, byte[] res) {
        if (cmd == null || res == null || len <= 0 || len > cmd.length) {
            return -1;
        }
        if (readerPn == null || readerBaudCode != baudCode) {
            return 0;
        }
        byte[] reply = answer(Arrays.copyOf(cmd, len));
        int n = Math.min(reply.length, res.length);
        System.arraycopy(reply, 0, res, 0, n);
        return n;
    }

    private static byte[] answer(byte[] cmd) {
        if (cmd.length >= 2 && cmd[0] == (byte) 0xf0) {
            switch (cmd[1] & 0xff) {
                case 0xc3:
                case 0xc6:
                case 0xc7:
                case 0xbf:
                    return OK;
                default:
                    return NOT_SUPPORTED;
            }
        }
        if (Arrays.equals(cmd, new byte[]{(byte) 0xfe, 0x01, 0x01, 0x03, 0x00})) {
            byte[] pn = readerPn.getBytes(StandardCharsets.US_ASCII);
            byte[] reply = new byte[pn.length + 4];
            reply[0] = 0x03;
            reply[1] = (byte) pn.length;
            System.arraycopy(pn, 0, reply, 2, pn.length);
            reply[reply.length - 2] = (byte) 0x90;
            return reply;
        }
        return NOT_SUPPORTED;
    }

    public static void setTimeOut(int ms) {
    }

    public static void initAudio() {
    }

    public static void uninitAudio() {
    }

    public static void resetCore() {
    }

    public static void stopCore() {
    }

    public static void setCmdPrefix(boolean hasPrefix) {
    }

    public static void setSampleRate(int mode, int hz) {
    }

    public static void setMinAvailableAmplitude(int value) {
    }

    public static void setMaxAmplitude(int value) {
    }

    public static void setPreLength(int value) {
    }

    public static void setEndLength(int value) {
    }

    public static void setPlayDelay(int value) {
    }

    public static void setInitBufferArgs(int value) {
    }

    public static void setInitTrackBufferArgs(int value) {
    }

    public static void setAudioRecordBuffer(int value) {
    }

    public static void setAudioTrackBuffer(int value) {
    }

    public static void setFileSaveMode(int mode) {
    }

    public static void registerFileUtils(Class cls) {
    }

    public static void setOutputEnabled(boolean enabled) {
    }

    public static void setStreamingEnabled(boolean enabled) {
    }

    public static void setMonitorEnabled(boolean enabled) {
    }

    public static void setLoopEnabled(boolean enabled) {
    }

    public static void setPlayPosition(long byteOffset) {
    }

    public static void configureCore(boolean babla, boolean trimdc, boolean streaming) {
    }

    public static void configureCoreEx(boolean babla, boolean trimdc, boolean streaming, boolean isUSB, String usbNames) {
    }
}

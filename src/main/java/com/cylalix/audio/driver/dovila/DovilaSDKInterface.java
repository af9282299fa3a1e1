/*
 * Static front end to DovilaCore and DovilaConfig that keeps a cached baudrate code and sample
 * rate and runs link checks. The static initializer turns debug output on and initializes the core
 * once at baudrate code 3 and 44100 Hz. Most setters forward to DovilaCore, print and log any
 * exception, and report success as a boolean. The auto-check routines switch baudrate, may apply
 * stored configuration, send a probe and treat a reply ending in 0x90 0x00 as success, recording
 * the outcome in checking and autoCheckPassed. handleHeadSet2 runs such a check on a one-thread
 * executor when a headset is plugged in, and stops the core when it is removed.
 */
package com.cylalix.audio.driver.dovila;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Log;

import com.cylalix.audio.config.dovila.DovilaConfig;
import com.cylalix.audio.config.dovila.DovilaConfigEntry;
import com.cylalix.audio.driver.core.dovila.DovilaCore;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DovilaSDKInterface {
    final public static String TAG = "DovilaSDKInterface";

    final public static String ACTION_AUTO_CHECK = "cn.com.whty.DovilaSDKLib.AUTO_CHECK";

    public final static String DOVILA_STATE_KEY = "Dovila State";

    public final static String HEADSET_PLUG_STATE_KEY = "Headset Plug State";


    /**
     * Validation errors that transCommand returns before the core is called: cmd null or under 5
     * bytes, res null or under 250 bytes, and cmdLen outside 1..cmd.length.
     */
    final public static int ERR_CMD_NULL = -11;
    final public static int ERR_RES_NULL = -12;
    final public static int ERR_CMD_LENGTH = -13;
    final public static int ERR_ARGUMENT = -14;
    final public static int ERR_UNKNOWN = -15;

    final public static int SUCCESS = 0;


    /**
     * Baudrate code 3; switchBaudrate accepts only this and 0, and the log lines pair code 3 with
     * 14700 and code 0 with 3675.
     */
    final public static int BAUDRATE_CODE_HIGH = 3;


    /**
     * These are the sample rates switchSamplerate accepts; 44100 is the start-up default.
     */
    public final static int SAMPLE_RATE_44100 = 44100;
    public final static int SAMPLE_RATE_22050 = 22050;
    public final static int SAMPLE_RATE_11025 = 11025;


    /**
     * Results of the auto-check routines; HeadsetCheckTask turns 1002 into true and any other
     * value into false.
     */
    protected final static int RESULT_DISABLED = 1000;
    protected final static int RESULT_FAILED = 1001;
    protected final static int RESULT_SUCCESS = 1002;


    /**
     * Cached baudrate code and sample rate; getBaudrate and getSampleRate return these without
     * asking the core, so they reflect only changes made through this class.
     */
    private static int baudrate = DovilaSDKInterface.BAUDRATE_CODE_HIGH;
    private static int sampleRate = DovilaSDKInterface.SAMPLE_RATE_44100;
    /**
     * These flags let autoConfig consult DovilaConfig and let the auto-check routines run; both
     * start enabled and are changed only by setAutoConfig and setAutoCheck.
     */
    private static boolean autoConfigEnabled = true;
    private static boolean autoCheckEnabled = true;
    private static int mode = 0;
    /**
     * Guards initDovilaSDK2 so the core is initialized once per class load.
     */
    private static boolean initialized = false;
    /**
     * Set true after a reply ending in 0x90 0x00, and false after a failed baudrate switch or
     * probe.
     */
    protected static boolean autoCheckPassed = false;
    /**
     * True while autoCheck2 or autoCheckConfigured is probing; their success and failure returns
     * clear it, but an exception from autoConfig in autoCheck2 leaves it true.
     */
    private static boolean checking = false;
    /**
     * One worker thread runs HeadsetCheckTask; unplugging shuts it down, and the next plug-in
     * builds a new one.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);


    public static int getBaudrate() {
        return baudrate;
    }


    /**
     * A failed switch at either code ends the check at once without trying further. Each attempt
     * applies stored configuration when enabled, sets a 2000 ms timeout, sends the same nine-byte
     * command into the 260-byte res and checks the status bytes. The timeout is left at 2000 ms on
     * return.
     */
    static int autoCheck2(Context context) throws IOException, ParserConfigurationException, SAXException {
        byte[] cmd_pre2 = {(byte) 0xf0, (byte) 0xc3, 0x00, 0x00, 0x04, 0x00, 0x00, 0x00, 0x00};
        byte[] res = new byte[260];
        int nbRead = 0;

        // Returns before touching checking or autoCheckPassed, so both keep their previous values.
        if (!autoCheckEnabled) return RESULT_DISABLED;

        DebugLog.logDebug(TAG, "Call DovilaSDKInterface.autoCheck().");
        checking = true;

        // Try the high baudrate first, then fall back to baudrate code 0.
        if (!switchBaudrate(BAUDRATE_CODE_HIGH)) {
            checking = false;
            autoCheckPassed = false;
            return RESULT_FAILED;
        }

        // An exception from DovilaConfig propagates to the caller here and leaves checking true.
        autoConfig(BAUDRATE_CODE_HIGH, context);

        DovilaCore.setTimeOut(2000);
        nbRead = DovilaCore.transCommand(cmd_pre2, cmd_pre2.length, res);

        // Success needs at least two bytes, with the last pair 0x90 then 0x00. For example, nbRead
        // 6 ending 0x90 0x00 passes, while nbRead 0 or a negative error count fails without
        // reading res.
        if ((nbRead >= 2) &&
                (res[nbRead - 1] == 0x00) &&
                (res[nbRead - 2] == (byte) 0x90)) {
            DebugLog.logDebug(TAG, "autoCheck() success. Current baudrate = 14700.");
            checking = false;
            autoCheckPassed = true;
            baudrate = BAUDRATE_CODE_HIGH;
            return RESULT_SUCCESS;
        }

        if (!switchBaudrate(0)) {
            checking = false;
            autoCheckPassed = false;
            return RESULT_FAILED;
        }

        autoConfig(0, context);

        DovilaCore.setTimeOut(2000);

        nbRead = DovilaCore.transCommand(cmd_pre2, cmd_pre2.length, res);

        if ((nbRead >= 2) &&
                (res[nbRead - 1] == 0x00) &&
                (res[nbRead - 2] == (byte) 0x90)) {
            DebugLog.logDebug(TAG, "autoCheck() success. Current baudrate = 3675.");
            checking = false;
            autoCheckPassed = true;
            baudrate = 0;
            return RESULT_SUCCESS;
        } else {
            DebugLog.logError(TAG, "autoCheck() failed. Current baudrate = 3675.");
            checking = false;
            autoCheckPassed = false;
            return RESULT_FAILED;
        }
    }


    /**
     * Sends cmd and gathers a possibly chained reply into res, returning the number of bytes
     * stored or a negative error. A block ending 0x88 0x81 is stored without its four trailing
     * bytes, and a five-byte follow-up command carrying the announced length is sent. A block
     * without that trailer is stored whole and ends the exchange. Example with a 250-byte res: a
     * 100-byte block ending 00 20 88 81 stores 96 bytes and sends f0 80 00 00 20; a 34-byte reply
     * without the trailer then stores 34 more, and 130 is returned.
     */
    public static int transCommand(byte[] cmd, int cmdLen, byte[] res) {
        final String TAG_MD = "DovilaSDKInterface";
        DebugLog.logDebug(TAG_MD, "Call DovilaSDKInterface.transCommand(byte[], int, byte[])");

        // cmd.length is checked against 5 even when cmdLen is smaller, and res must offer at least
        // 250 bytes.
        if ((cmd == null) || (cmd.length < 5)) {
            DebugLog.logError(TAG_MD, "cmd is null, or too short.");
            return ERR_CMD_NULL;
        }

        if ((res == null) || (res.length < 250)) {
            DebugLog.logError(TAG_MD, "res is null, or too short.");
            return ERR_RES_NULL;
        }

        if ((cmdLen <= 0) || (cmdLen > cmd.length)) {
            DebugLog.logError(TAG_MD, "cmdLen is less than 0, or larger than length of cmd.");
            return ERR_CMD_LENGTH;
        }

        byte[] local_res;
        int nbRead;
        int deltaLen;

        int nbBytesTrans = 0;
        byte[] cmd_next = cmd;
        int cmdLen_next = cmdLen;

        while (true) {
            // Each round gets a fresh 300-byte buffer, larger than the 250-byte minimum of res, so
            // a single block may hold more than res can take.
            local_res = new byte[300];

            nbRead = DovilaCore.transCommand(cmd_next, cmdLen_next, local_res);
            Log.d(TAG_MD, "complete Dovila Api transCommand...");
            // A zero or negative count from any round is returned as is, even after earlier rounds
            // stored bytes in res.
            if (nbRead <= 0) {
                return nbRead;
            }
            // Clamps a count larger than the buffer so the copies below stay in bounds.
            if (nbRead > local_res.length) {
                nbRead = local_res.length;
            }

            // A trailer of 0x88 0x81 marks a chained response; the two bytes before it hold the remaining length.
            if ((nbRead >= 4) && (local_res[nbRead - 2] == (byte) 0x88) && (local_res[nbRead - 1] == (byte) 0x81)) {

                // This is the follow-up command for the next block; only its fifth byte is
                // replaced, by len.
                byte[] cmd_pre = {(byte) 0xf0, (byte) 0x80, 0x00, 0x00, 0x00};

                // The remaining length is read as a big-endian pair; the low byte is masked, the
                // high byte is not. Only the low eight bits reach cmd_next[4], so 0x01 0x04 gives
                // len 260 but sends 0x04.
                int len = (local_res[nbRead - 4] << 8) | (local_res[nbRead - 3] & 0xff);

                if (len > 0) {
                    // Negative when the block's payload (nbRead - 4) fits with room to spare. For
                    // example, nbBytesTrans 200, nbRead 54 and res length 250 give 0, so the else
                    // branch copies the last 50 bytes and stops.
                    deltaLen = nbBytesTrans + (nbRead - 4) - res.length;

                    if (deltaLen < 0) {
                        System.arraycopy(local_res, 0, res, nbBytesTrans, nbRead - 4);
                        nbBytesTrans += (nbRead - 4);

                        cmdLen_next = 5;
                        cmd_next = new byte[cmdLen_next];
                        System.arraycopy(cmd_pre, 0, cmd_next, 0, 5);
                        cmd_next[4] = (byte) len;
                    } else {
                        // deltaLen >= 0 makes remaining at most nbRead - 4, so the trailer is
                        // never copied and res ends exactly full.
                        int remaining = res.length - nbBytesTrans;
                        System.arraycopy(local_res, 0, res, nbBytesTrans, remaining);
                        nbBytesTrans += remaining;
                        break;
                    }
                } else if (len == 0) {
                    deltaLen = nbBytesTrans + (nbRead - 4) - res.length;

                    if (deltaLen < 0) {
                        System.arraycopy(local_res, 0, res, nbBytesTrans, nbRead - 4);
                        nbBytesTrans += (nbRead - 4);
                        break;
                    } else {
                        int remaining = res.length - nbBytesTrans;
                        System.arraycopy(local_res, 0, res, nbBytesTrans, remaining);
                        nbBytesTrans += remaining;
                        break;
                    }
                }
            } else {
                // A block without the chained trailer is copied whole, capped to the space left in
                // res. The return value counts this block plus the bytes stored by earlier
                // rounds.
                int copyLen = Math.min(nbRead, res.length - nbBytesTrans);
                System.arraycopy(local_res, 0, res, nbBytesTrans, copyLen);
                return nbBytesTrans + copyLen;
            }
        }

        // Reached only through break, with nbBytesTrans at most res.length.
        return nbBytesTrans;
    }

    /**
     * Sends cmd_pre once at the current baudrate and timeout and applies the same 0x90 0x00 test
     * as the auto-checks, updating checking and autoCheckPassed either way; logInfo is logged only
     * on success.
     */
    protected static int verifyResponse(byte[] cmd_pre, byte[] res, String logInfo) {
        int cmdLen;
        int nbRead;
        cmdLen = cmd_pre.length;
        nbRead = DovilaCore.transCommand(cmd_pre, cmdLen, res);

        if ((nbRead >= 2) &&
                (res[nbRead - 1] == 0x00) &&
                (res[nbRead - 2] == (byte) 0x90)) {
            DebugLog.logDebug(TAG, logInfo);
            checking = false;
            autoCheckPassed = true;
            return RESULT_SUCCESS;
        } else {
            checking = false;
            autoCheckPassed = false;
            return RESULT_FAILED;
        }
    }

    /**
     * Does nothing when auto-configuration is off, so no stored configuration is applied before
     * the probe.
     */
    private static void autoConfig(int baudrate, Context context) throws IOException, ParserConfigurationException, SAXException {
        if (autoConfigEnabled) {
            DebugLog.logDebug(TAG, "Call DovilaSDKInterface.autoConfig(int).");
            DovilaConfig.autoConfigWithTimeout(baudrate, context);
        }
    }


    public static void setPlayPosition(long byteOffset) {
        DovilaCore.setPlayPosition(byteOffset);
    }


    public static void saveConfig(String xml, int baudrate, Context context) throws IOException, ParserConfigurationException, SAXException {
        DovilaConfig.parseConfig(xml, baudrate, context);
    }


    /**
     * Switches core output and DebugLog together, whereas setOutputEnabled touches only the core.
     */
    public static void setDebugEnabled(boolean enabled) {
        if (enabled) {
            DovilaCore.setOutputEnabled(true);
            DebugLog.enableLog();
        } else {
            DovilaCore.setOutputEnabled(false);
            DebugLog.disableLog();
        }
    }

    /**
     * Exceptions are printed and swallowed, so the caller gets no sign of failure; configureCoreEx
     * behaves the same way.
     */
    public static void configureCore(boolean babla, boolean trimdc, boolean streaming) {
        try {
            DovilaCore.configureCore(babla, trimdc, streaming);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void configureCoreEx(boolean babla, boolean trimdc, boolean streaming, boolean isUSB, String usbNames) {
        try {
            DovilaCore.configureCoreEx(babla, trimdc, streaming, isUSB, usbNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false when the core throws or reports false; the cached baudrate changes only on
     * success.
     */
    public static boolean changeBaudrate(int baudrate) {
        try {
            // Unlike switchBaudrate, this passes any code to the core unchecked.
            if (DovilaCore.changeBaudrate(baudrate)) {
                DovilaSDKInterface.baudrate = baudrate;
            } else {
                DebugLog.logError(TAG, "Fail: Fail to change baudrate!" + " ==> " + "DovilaSDKinterface.changeBaudrate(...)");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to change baudrate!" + " ==> " + "DovilaSDKinterface.changeBaudrate(...)");
            return false;
        }
        DebugLog.logVerbose(TAG, "Success:change baudrate to " + String.valueOf(baudrate));
        return true;
    }


    /**
     * Initializes the core with the given values but leaves the cached baudrate, sampleRate and
     * initialized flag untouched, unlike initDovilaSDK2.
     */
    public static boolean initSDK(int baudrate, int samplerate) {
        try {
            DovilaCore.initSDK(baudrate, samplerate);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to init SDK!" + " ==> " + "DovilaSDKInterface.initSDK()");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: InitSDK Success, baudrate = " + String.valueOf(baudrate) + ", samplerate = " + String.valueOf(samplerate));
        return true;
    }


    /**
     * When plugIn is true, this raises the music stream to its maximum volume and blocks the
     * caller until HeadsetCheckTask finishes, returning its result; an exception thrown by the
     * task reaches the caller wrapped in ExecutionException. When plugIn is false, it stops the
     * core, shuts the executor down and returns true.
     */
    public static boolean handleHeadSet2(Context context, boolean plugIn) throws InterruptedException, ExecutionException {

                     DebugLog.logDebug(TAG, "handleHeadSet to " + plugIn);
                     if (plugIn) {
                         AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                         audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                         DebugLog.logDebug(TAG, "Set music volumn to max.");

                         // An earlier unplug leaves the executor shut down, and it would reject
                         // new tasks, so a new one is built first.
                         if (executor.isShutdown()) {
                             executor = Executors.newFixedThreadPool(1);
                         }

                         // Looper.prepare throws if the thread already has a Looper, so it runs
                         // only when none exists.
                         if (Looper.myLooper() == null) {
                             Looper.prepare();
                         }

                         // get waits at least the task's 1500 ms sleep plus the time the probes
                         // take.
                         Boolean result = (Boolean) executor.submit(new HeadsetCheckTask(context)).get();
                         if (result) {
                             DebugLog.logError(TAG, "handleHeadSet() success.");
                             return true;
                         } else {
                             DebugLog.logError(TAG, "handleHeadSet() failed.");
                             return false;
                         }
                     } else {
                         // shutdownNow interrupts a running check; if the check is still in its
                         // 1500 ms sleep, the sleep throws InterruptedException.
                         DovilaCore.stopCore();
                         executor.shutdownNow();

                         return true;
                     }
    }


    public static boolean registerFileUtils(Class cls) {
        try {
            DovilaCore.registerFileUtils(cls);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to registerFileUtils!" + " ==> " + "DovilaSDKInterface.registerFileUtils()");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: RegisterFileUtils Success");
        return true;
    }


    public static int getSampleRate() {
        return sampleRate;
    }


    /**
     * Needs a stored config for at least one baudrate and prefers code 3 when it exists. It does
     * not fall back to code 0 if the probe fails. A failed probe clears checking and
     * autoCheckPassed.
     */
    static int autoCheckConfigured(Context context) throws IOException, ParserConfigurationException, SAXException {
        if (!autoCheckEnabled) return RESULT_DISABLED;

        byte[] cmd;
        byte[] res;
        int cmdLen;
        int nbRead;
        DovilaConfigEntry configEntry2 = null;
        DovilaConfigEntry configEntry1 = null;
        // configEntry2 holds the entry for code 0 and configEntry1 the entry for code 3; they are
        // only tested for null, not applied.
        configEntry2 = DovilaConfig.loadConfig(0, context);
        configEntry1 = DovilaConfig.loadConfig(BAUDRATE_CODE_HIGH, context);

        if ((configEntry1 == null) && (configEntry2 == null)) {
            return RESULT_FAILED;
        }

        if (configEntry1 != null) {
            if (switchBaudrate(BAUDRATE_CODE_HIGH)) {
                baudrate = BAUDRATE_CODE_HIGH;
            } else {
                checking = false;
                autoCheckPassed = false;
                return RESULT_FAILED;
            }
        } else {
            if (configEntry2 != null) {
                if (switchBaudrate(0)) {
                    baudrate = 0;
                } else {
                    checking = false;
                    autoCheckPassed = false;
                    return RESULT_FAILED;
                }
            }
        }

        checking = true;
        // Five-byte probe with a 1000 ms timeout, shorter than the 2000 ms in autoCheck2; the
        // timeout is not restored afterwards.
        cmd = new byte[]{(byte) 0xf0, (byte) 0xc3, 0x00, 0x00, 0x00};

        res = new byte[260];

        cmdLen = cmd.length;

        DovilaCore.setTimeOut(1000);

        nbRead = DovilaCore.transCommand(cmd, cmdLen, res);

        if ((nbRead >= 2) &&
                (res[nbRead - 1] == 0x00) &&
                (res[nbRead - 2] == (byte) 0x90)) {
            // Picks the log line from the cached code, which is always 0 or 3 here because only
            // those branches reach this point.
            if (baudrate == 0) {
                DebugLog.logDebug(TAG, "autoCheck() success. Current baudrate = 3675.");
            } else if (baudrate == BAUDRATE_CODE_HIGH) {
                DebugLog.logDebug(TAG, "autoCheck() success. Current baudrate = 14700.");
            }
            checking = false;
            autoCheckPassed = true;
            return RESULT_SUCCESS;
        } else {
            checking = false;
            autoCheckPassed = false;
            return RESULT_FAILED;
        }
    }

    /**
     * Affects only core output; DebugLog keeps its own switch.
     */
    public static void setOutputEnabled(boolean enabled) {
        try {
            DovilaCore.setOutputEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Like changeBaudrate, this returns false when the core throws or reports false; the cache
     * changes only when the core reports success.
     */
    public static boolean changeSampleRate(int samplerate) {
        try {
            // No check against the SAMPLE_RATE constants here, unlike switchSamplerate.
            if (DovilaCore.changeSampleRate(samplerate)) {
                DovilaSDKInterface.sampleRate = samplerate;
            } else {
                DebugLog.logError(TAG, "Fail: Fail to change samplerate!" + " ==> " + "DovilaSDKinterface.changeSampleRate(...)");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to change samplerate!" + " ==> " + "DovilaSDKinterface.changeSampleRate(...)");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success:change samplerate to " + String.valueOf(samplerate));
        return true;
    }

    public static String readConfig(Context context) throws IOException, ParserConfigurationException, SAXException {
        return DovilaConfig.readVersion(context);
    }


    public static void resetCore() {
        DovilaCore.resetCore();
    }

    public static boolean setFileSaveMode(int mode) {
        try {
            DovilaCore.setFileSaveMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to setFileSaveMode!" + " ==> " + "DovilaSDKInterface.setFileSaveMode(...)");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: set FileSaveMode to " + String.valueOf(mode));

        return true;
    }

    public static boolean setStreamingEnabled(boolean enabled) {
        try {
            DovilaCore.setStreamingEnabled(enabled);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void stopCore() {
        DovilaCore.stopCore();
    }

    public static void setMonitorEnabled(boolean enabled) {
        try {

            DovilaCore.setMonitorEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the value, then stops and resets the core. An exception from any of the three calls
     * returns false, possibly after the value was already stored.
     */
    public static boolean setAudioTrackBuffer(int value) {
        try {
            DovilaCore.setAudioTrackBuffer(value);
            DovilaCore.stopCore();
            DovilaCore.resetCore();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to setAudioTrackBuffer!" + " ==> " + "DovilaSDKInterface.setAudioTrackBuffer(...)");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: set AudioTrackBuffer to " + String.valueOf(value));
        return true;
    }

    /**
     * Falls back to an empty string when the core throws.
     */
    public static String getSdkVersion() {
        String sdkVersion = "";
        try {
            sdkVersion = DovilaCore.getSdkVersion();

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to get SDK version!" + " ==> " + "DovilaSDKInterface.getSdkVersion()");

        }

        return sdkVersion;
    }

    /**
     * Uses the same stop-and-reset sequence as setAudioTrackBuffer; setInitBufferArgs is the
     * variant without it.
     */
    public static boolean setAudioRecordBuffer(int value) {
        try {
            DovilaCore.setAudioRecordBuffer(value);
            DovilaCore.stopCore();
            DovilaCore.resetCore();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to setAudioRecordBuffer!" + " ==> " + "DovilaSDKInterface.setAudioRecordBuffer(...)");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: set AudioRecordBuffer to " + String.valueOf(value));
        return true;
    }


    public static boolean setCmdPrefix(boolean hasPre) {
        try {
            DovilaCore.setCmdPrefix(hasPre);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to setCmdPrefix!" + " ==> " + "DovilaSDKInterface.setCmdPrefix(...)");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: Set CmdPrefix to " + String.valueOf(hasPre));
        return true;
    }

    public static int getDovilaState() {
        return DovilaCore.getDovilaState();
    }

    public static void setLoopEnabled(boolean enabled) {
        DovilaCore.setLoopEnabled(enabled);
    }

    public static boolean setPreLength(int value) {
        try {
            DovilaCore.setPreLength(value);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to setPreLength!" + " ==> " + "DovilaSDKInterface.setPreLength(...)");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: set setPreLength to " + String.valueOf(value));
        return true;
    }

    /**
     * Runs from the static initializer; after the first run, the initialized flag makes later
     * calls only log. Nothing here catches exceptions, so one thrown by the core surfaces as
     * ExceptionInInitializerError and the class fails to load.
     */
    private static void initDovilaSDK2() {
        DebugLog.logDebug(TAG, "Call DovilaSDKInterface.initDovilaSDK().");

        if (!initialized) {

            baudrate = DovilaSDKInterface.BAUDRATE_CODE_HIGH;
            sampleRate = DovilaSDKInterface.SAMPLE_RATE_44100;

            DovilaCore.initSDK(baudrate, sampleRate);
            DovilaCore.setCmdPrefix(true);
            DovilaCore.setOutputEnabled(true);
            DovilaCore.setFileSaveMode(0);

            DebugLog.logDebug(TAG, "initDovilaSDK() finished.");

            initialized = true;
        }
    }

    /**
     * Turns autoConfig on or off; when it is off, autoCheck2 probes without applying stored
     * configuration.
     */
    private static void setAutoConfig(boolean enabled) {
        if (enabled) {
            DebugLog.logDebug(TAG, "openAutoConfig");
            autoConfigEnabled = true;
        } else {
            DebugLog.logDebug(TAG, "closeAutoConfig");
            autoConfigEnabled = false;
        }
    }

    public static boolean setEndLength(int value) {
        try {
            DovilaCore.setEndLength(value);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to setEndLength!" + " ==> " + "DovilaSDKInterface.setEndLength(...)");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: set setEndLength to " + String.valueOf(value));
        return true;
    }

    /**
     * Disabling also sets checking to true, so checking reads as busy for as long as auto-check is
     * off; enabling clears it.
     */
    private static void setAutoCheck(boolean enabled) {
        if (enabled) {
            DebugLog.logDebug(TAG, "openAutoCheck");
            autoCheckEnabled = true;
            checking = false;
        } else {
            DebugLog.logDebug(TAG, "closeAutoCheck");
            autoCheckEnabled = false;
            checking = true;
        }
    }


    public static boolean setPlayDelay(int value) {
        try {
            DovilaCore.setPlayDelay(value);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to setPlayDelay!" + " ==> " + "DovilaSDKInterface.setPlayDelay(...)");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: set PlayDelay to " + String.valueOf(value));
        return true;
    }

    public static boolean setMaxAmplitude(int value) {
        try {
            DovilaCore.setMaxAmplitude(value);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to setMaxAmplitude!" + " ==> " + "DovilaSDKInterface.setMaxAmplitude(...)");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: set MaxAmplitude to " + String.valueOf(value));
        return true;
    }

    public static boolean setMinAvailableAmplitude(int value) {
        try {
            DovilaCore.setMinAvailableAmplitude(value);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to setMinAvailableAmplitude!" + " ==> " + "DovilaSDKInterface.setMinAvailableAmplitude(...)");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: set MinAvailableAmplitude to " + String.valueOf(value));
        return true;
    }

    /**
     * The auto-check routines overwrite this with their own timeouts and do not restore it;
     * HeadsetCheckTask resets it to 3000 after its probe.
     */
    public static boolean setTimeOut(int value) {
        try {
            DovilaCore.setTimeOut(value);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to setTimeOut!" + " ==> " + "DovilaSDKInterface.setTimeOut(...)");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: set Timeout to " + String.valueOf(value));
        return true;
    }

    /**
     * Calls the same core method as setAudioRecordBuffer but skips the stop and reset;
     * setInitTrackBufferArgs does the same for the track buffer.
     */
    public static boolean setInitBufferArgs(int value) {
        try {
            DovilaCore.setAudioRecordBuffer(value);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to setInitBufferArgs!" + " ==> " + "DovilaSDKInterface.setInitBufferArgs(...)");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: setInitBuffer ");
        return true;
    }


    public static boolean setInitTrackBufferArgs(int value) {
        try {
            DovilaCore.setAudioTrackBuffer(value);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "Fail: Fail to setInitTrackBufferArgs!" + " ==> " + "DovilaSDKInterface.setInitTrackBufferArgs(...)");
            return false;
        }

        DebugLog.logVerbose(TAG, "Success: setInitTrackBuffer ");
        return true;
    }


    /**
     * Accepts only codes 0 and 3 and updates the cached baudrate on success; unlike
     * changeBaudrate, it does not catch exceptions from the core.
     */
    private static boolean switchBaudrate(int baudrate) {
        final String TAG_MD = "DovilaSDKInterface";
        DebugLog.logDebug(TAG_MD, "Call DovilaSDKInterface.changeBaudrate(int)");

        if ((baudrate != 0) && (baudrate != DovilaSDKInterface.BAUDRATE_CODE_HIGH)) {
            DebugLog.logError(TAG_MD, "Wrong baudrate.");
            return false;
        }

        if (DovilaCore.changeBaudrate(baudrate)) {
            DebugLog.logDebug(TAG_MD, "Change baudrate success.");
            DovilaSDKInterface.baudrate = baudrate;
            return true;
        } else {
            DebugLog.logError(TAG_MD, "Change baudrate failed.");
            return false;
        }
    }


    /**
     * Accepts only 44100, 22050 and 11025; an exception from the core propagates.
     */
    private static boolean switchSamplerate(int samplerate) {
        final String TAG_MD = "DovilaSDKInterface";
        DebugLog.logDebug(TAG_MD, "Call DovilaSDKInterface.changeSamplerate(int)");

        if ((samplerate != 44100) && (samplerate != 22050) && (samplerate != 11025)) {
            DebugLog.logError(TAG_MD, "Wrong samplerate.");
            return false;
        }

        if (DovilaCore.changeSampleRate(samplerate)) {
            DebugLog.logDebug(TAG_MD, "Change samplerate success.");
            DovilaSDKInterface.sampleRate = samplerate;
            return true;
        } else {
            DebugLog.logError(TAG_MD, "Change samplerate failed.");
            return false;
        }
    }



    static {
        // Runs once on class load; debug output is switched on first so the log lines from
        // initDovilaSDK2 are emitted.
        setDebugEnabled(true);
        initDovilaSDK2();
    }
}

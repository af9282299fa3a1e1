/*
 * Static facade over DovilaSDKInterface that keeps the current baudrate, sample rate and probe
 * flags in static fields and starts the interface when the class loads. Most methods wrap one
 * interface call so that an exception becomes false or a default return. Device detection sends a
 * fixed five-byte command and counts a reply ending 0x90 0x00 as success: autoCheck6 tries rate 3
 * and then rate 0, detectBaudrate picks the rate from saved configs, and handleHeadset runs
 * autoCheck6 through AutoCheckTask on plug-in and stops the interface on unplug. transCommand adds
 * reassembly of chunked replies on top of the raw interface call.
 */
package com.cylalix.audio.driver.IV;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Log;

import com.cylalix.audio.config.IV.ConfigRecord;
import com.cylalix.audio.config.IV.DovilaConfig;
import com.cylalix.audio.driver.core.IV.DovilaSDKInterface;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DovilaSdk
{
    /**
     * Used as the tag of every log call here and also inside the text of several messages.
     */
    public static final String LOG_TAG = "DovilaSDKInterface";
    
    public static final String AUTO_CHECK_ACTION = "cn.com.whty.DovilaSDKLib.AUTO_CHECK";
    public static final String STATE_KEY = "Dovila State";
    public static final String HEADSET_KEY="Headset Plug State";
    /**
     * The argument errors from transCommand: -11 for a null or short cmd, -12 for a null or short
     * res, -13 for a cmdLen outside 1..cmd.length.
     */
    public static final int ERROR_CMD_NULL = -11;
    public static final int ERROR_RES_NULL = -12;
    public static final int ERROR_CMD_LENGTH = -13;
    public static final int ERROR_CODE_14 = -14;
    public static final int ERROR_CODE_15 = -15;
    /**
     * These are the only two values applyBaudrate accepts. Log messages turn a value into a rate
     * as (value+1)*3*1225, which gives 3675 for 0 and 14700 for 3.
     */
    public static final int BAUDRATE_LOW=0;
    public static final int BAUDRATE_HIGH=3;
    public static final int SAMPLE_RATE_44100=44100;
    public static final int SAMPLE_RATE_22050=22050;
    public static final int SAMPLE_RATE_11025=11025;
    /**
     * Outcomes of autoCheck6, detectBaudrate and checkResponse. RESULT_INIT comes back when
     * auto-check is disabled and no probe is sent.
     */
    protected static final int RESULT_INIT=1000;
    protected static final int RESULT_FAILED=1001;
    protected static final int RESULT_SUCCESS=1002;
    /**
     * The static initialiser sets this to BAUDRATE_HIGH. applyBaudrate, changeBaudrate, autoCheck6
     * and detectBaudrate write it only after the interface has accepted a rate change.
     */
    private static int baudrate=3;
    private static int sampleRate=SAMPLE_RATE_44100;
    /**
     * Read by autoConfig; setAutoConfig is its only writer after class loading.
     */
    private static boolean autoConfigEnabled=true;
    /**
     * When false, autoCheck6 and detectBaudrate return RESULT_INIT at once; only setAutoCheck
     * changes it.
     */
    private static boolean autoCheckEnabled=true;
    private static int bufferMode=0;
    /**
     * Set true only after initDovilaSdk has finished its interface calls.
     */
    private static boolean initialized = false;
    /**
     * True after the most recent probe got a reply ending 0x90 0x00. False after a failed probe,
     * or after a refused rate switch during a check.
     */
    protected static boolean deviceReady = false;
    /**
     * Raised while a probe is in flight and cleared on every exit path after it in autoCheck6 and
     * detectBaudrate; checkResponse clears it too, and setAutoCheck(false) leaves it raised.
     */
    private static boolean checking = false;
    /**
     * A single worker thread, so AutoCheckTask runs never overlap. handleHeadset shuts it down on
     * unplug and builds a new pool on the next plug-in.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);
        
        
        //Initialize DovilaSDK lib
        static
        {
            // This block runs on the first active use of the class; reading a compile-time
            // constant such as LOG_TAG does not count. setLogEnabled runs first, so
            // initDovilaSdk's debug lines are printed and interface auto-save is on. After that
            // the interface starts at rate 3 and 44100 Hz.
            DovilaSdk.setLogEnabled(true);
            DovilaSdk.initDovilaSdk();
        }
        /**
         * Holds 0 or 3 after a probe, but changeBaudrate can store any value the interface
         * accepts.
         */
        public static int getBaudrate()
        {
            return DovilaSdk.baudrate;
        }
        /**
         * Probes at rate 3 and, if that probe fails, at rate 0, running autoConfig for each rate
         * before its probe. It returns RESULT_SUCCESS with baudrate set to the rate that answered,
         * RESULT_FAILED otherwise, and RESULT_INIT without touching the device when auto-check is
         * off. Exceptions from the config step propagate to the caller.
         */
        static int autoCheck6(Context context) throws IOException, ParserConfigurationException, SAXException
        {
            int result = DovilaSdk.RESULT_INIT;
            if(DovilaSdk.autoCheckEnabled)
            {
                DebugLog.logDebug(LOG_TAG, "Call "+LOG_TAG+".autoCheck().");
                DovilaSdk.checking = true;
                // Fixed five-byte probe command, also used by detectBaudrate; the 260-byte buffer
                // takes the reply.
                byte[] cmd = new byte[]{(byte)0xf0, (byte)0xc3, 0x00, 0x00, 0x00};
                byte[] res = new byte[260];
                int len = 0;
                // If the switch to the high rate is refused, the check ends at once and the low
                // rate is never tried.
                if(!DovilaSdk.applyBaudrate(3))
                {
                    DovilaSdk.checking = false;
                    DovilaSdk.deviceReady = false;
                    result = RESULT_FAILED;
                }
                else
                {
                    // autoConfig runs after the rate switch and before the probe; with auto-config
                    // disabled it does nothing.
                    autoConfig(3, context);
                    // The probe timeout is 1000 ms; AutoCheckTask puts it back to 3000 in its
                    // finally block.
                    DovilaSDKInterface.setTimeOut(1000);
                    // This is the raw interface call, not this class's chunk-reassembling
                    // transCommand, so a reply ending in the chunk marker fails the test below.
                    len = DovilaSDKInterface.transCommand(cmd, cmd.length, res);
                    // len >= 2 keeps both indexes in range, and a zero or negative len fails the
                    // test.
                    if(len >= 2 && res[len-1]==(byte)0x00 && res[len-2]==(byte)0x90)
                    {
                        // Logs 14700, that is (3+1)*3*1225.
                        DebugLog.logDebug(LOG_TAG, "autoCheck() success. Current baudrate = "+Integer.toString((DovilaSdk.BAUDRATE_HIGH+1)*BAUDRATE_HIGH*1225));
                        DovilaSdk.checking = false;
                        DovilaSdk.deviceReady = true;
                        DovilaSdk.baudrate = DovilaSdk.BAUDRATE_HIGH;
                        result = RESULT_SUCCESS;
                    }
                    else
                    {
                        // fall back to the low baudrate
                        if(!DovilaSdk.applyBaudrate(DovilaSdk.BAUDRATE_LOW))
                        {
                            DovilaSdk.checking = false;
                            DovilaSdk.deviceReady = false;
                            result = RESULT_FAILED;
                        }
                        else
                        {
                            // Same config-then-probe sequence as the high-rate attempt, now at
                            // rate 0.
                            autoConfig(DovilaSdk.BAUDRATE_LOW, context);
                            DovilaSDKInterface.setTimeOut(1000);
                            len = DovilaSDKInterface.transCommand(cmd, cmd.length, res);
                            if(len >= 2 && res[len-1]==(byte)0x00 && res[len-2]==(byte)0x90)
                            {
                                // Logs 3675, that is (0+1)*3*1225.
                                DebugLog.logDebug(LOG_TAG, "autoCheck() success. Current baudrate = "+Integer.toString((DovilaSdk.BAUDRATE_LOW+1)*BAUDRATE_HIGH*1225));
                                DovilaSdk.checking = false;
                                DovilaSdk.deviceReady = true;
                                DovilaSdk.baudrate = DovilaSdk.BAUDRATE_LOW;
                                result = RESULT_SUCCESS;
                            }
                            else
                            {
                                DebugLog.logError(LOG_TAG, "autoCheck() failed. Current baudrate = "+Integer.toString((DovilaSdk.BAUDRATE_LOW+1)*BAUDRATE_HIGH*1225)+".");
                                DovilaSdk.checking = false;
                                DovilaSdk.deviceReady = false;
                                result = RESULT_FAILED;
                            }
                        }
                    }
                }
            }
            return result;
        }
        /**
         * Sends cmd through the interface and reassembles chunked replies into res. It returns the
         * number of bytes written, an interface result of zero or below unchanged, or an ERROR_
         * code for bad arguments. Example: with a 260-byte res, a 200-byte reply ending 00 20 88
         * 81 copies its first 196 bytes and sends f0 80 00 00 20. A 34-byte final reply without
         * the marker is then copied whole, and the method returns 230.
         */
        public static int transCommand(byte[] cmd, int cmdLen, byte[] res)
        {
            // Stays ERROR_CMD_LENGTH only when cmd and res pass their checks but cmdLen is outside
            // 1..cmd.length.
            int result = ERROR_CMD_LENGTH;
            DebugLog.logDebug(LOG_TAG, "Call "+LOG_TAG+".transCommand(byte[], int, byte[])");
            // cmd is checked first, so a call where both cmd and res are bad reports
            // ERROR_CMD_NULL.
            if(cmd!=null && cmd.length>=5)
            {
                if(res!=null && res.length>=250)
                {
                    if(cmdLen>0 && cmdLen<=cmd.length)
                    {
                        int offset = 0;
                        // Only the first round sends the caller's cmd; later rounds send a built
                        // follow-up command.
                        byte[] tmpCmd = cmd;
                        // a response ending in 0x88 0x81 is a chunk; the two bytes before that marker hold the length still to fetch
                        while(true)
                        {
                            // A fresh 300-byte scratch buffer each round; longer results are
                            // clamped to 300 below so the indexing stays in range.
                            byte[] tmp=new byte[300];
                            result=DovilaSDKInterface.transCommand(tmpCmd, cmdLen, tmp);
                            Log.d(LOG_TAG, "complete Dovila Api transCommand...");
                            // Interface errors and empty replies are returned as they are, even if
                            // earlier chunks were already copied into res.
                            if(result<=0)
                            {
                                return result;
                            }
                            if(result>tmp.length)
                            {
                                result = tmp.length;
                            }
                            // A reply shorter than 4 bytes, or one without the marker, is final:
                            // it is copied in, cut to the space left in res.
                            if(result<4 || tmp[result-2]!=(byte)0x88 || tmp[result-1]!=(byte)0x81)
                            {
                                int copyLen = Math.min(result, res.length-offset);
                                System.arraycopy(tmp, 0, res, offset, copyLen);
                                return offset+copyLen;
                            }
                            // The payload, without the two length bytes and the two marker bytes.
                            int chunkLen = result-4;
                            // Big-endian 16-bit count from the two bytes before the marker, masked
                            // into 0..65535; for example 0x01 0x20 gives 288.
                            int receivedDataLen = (tmp[result-4]&0x00ff)<<8 | (tmp[result-3]&0x00ff);
                            int space = res.length-offset;
                            // The chunk is appended and more is requested only while it fits
                            // strictly inside the remaining space. Otherwise res is filled and its
                            // full length is returned.
                            if(receivedDataLen>0)
                            {
                                if(chunkLen<space)
                                {
                                    System.arraycopy(tmp, 0, res, offset, chunkLen);
                                    offset+=chunkLen;
                                    // Only the low byte of the count goes into the follow-up
                                    // command, so a count of 288 is sent as 0x20.
                                    tmpCmd = new byte[]{(byte)0xf0, (byte)0x80, 0x00, 0x00, (byte)receivedDataLen};
                                    cmdLen = 5;
                                    continue;
                                }
                                System.arraycopy(tmp, 0, res, offset, space);
                                return offset+space;
                            }
                            // A zero count marks the last chunk, which is appended without a
                            // further request; with the masked count the two branches cover every
                            // case.
                            if(receivedDataLen==0)
                            {
                                if(chunkLen<space)
                                {
                                    System.arraycopy(tmp, 0, res, offset, chunkLen);
                                    return offset+chunkLen;
                                }
                                System.arraycopy(tmp, 0, res, offset, space);
                                return offset+space;
                            }
                        }
                    }
                    else
                    {
                        DebugLog.logError(LOG_TAG, "cmdLen is less than 0, or larger than length of cmd.");
                    }
                }
                else
                {
                    DebugLog.logError(LOG_TAG, "res is null, or too short.");
                    result=ERROR_RES_NULL;
                }
            }
            else
            {
                DebugLog.logError(LOG_TAG, "cmd is null, or too short.");
                result=ERROR_CMD_NULL;
            }
            return result;
        }
        /**
         * Sends the whole cmd through the raw interface and applies the same 0x90 0x00 test as the
         * probes, updating checking and deviceReady. msg is logged only on success. There is no
         * argument check here, so a null cmd throws NullPointerException.
         */
        protected static int checkResponse(byte[] cmd, byte[] res, String msg)
        {
            int result = RESULT_FAILED, len=DovilaSDKInterface.transCommand(cmd, cmd.length, res);
            if(len >= 2 && res[len-1]==(byte)0x00 && res[len-2]==(byte)0x90)
            {
                DebugLog.logDebug(LOG_TAG, msg);
                DovilaSdk.checking = false;
                DovilaSdk.deviceReady = true;
                result = RESULT_SUCCESS;
            }
            else
            {
                DovilaSdk.checking = false;
                DovilaSdk.deviceReady = false;
                result = RESULT_FAILED;
            }
            return result;
        }
        /**
         * Passes the rate and context to DovilaConfig.autoConfigure only while autoConfigEnabled
         * is set; its exceptions reach the caller of autoCheck6.
         */
        private static void autoConfig(int baudrate, Context context) throws IOException, ParserConfigurationException, SAXException
        {
            if(DovilaSdk.autoConfigEnabled)
            {
                DebugLog.logDebug(LOG_TAG, "Call "+LOG_TAG+".autoConfig(int).");
                DovilaConfig.autoConfigure(baudrate, context);
            }
        }
        /**
         * Passes the name and rate to DovilaConfig.parseConfig; the stored baudrate field does not
         * change.
         */
        public static void saveConfig(String name, int baudrate, Context context) throws IOException, ParserConfigurationException, SAXException
        {
            DovilaConfig.parseConfig(name, baudrate, context);
        }
        /**
         * Links two switches: interface auto-save and DebugLog's flag move together, so turning
         * logs off also turns auto-save off.
         */
        public static void setLogEnabled(boolean enabled)
        {
            if(enabled)
            {
                DovilaSDKInterface.enableAutoSave(true);
                DebugLog.enableLog();
            }
            else
            {
                DovilaSDKInterface.enableAutoSave(false);
                DebugLog.disableLog();
            }
        }
        /**
         * Interface exceptions are printed and swallowed, so callers get no failure signal.
         */
        public static void configureRecording(boolean autoStop, boolean autoGain, boolean filter)
        {
            try
            {
                DovilaSDKInterface.configureRecording(autoStop, autoGain, filter);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
            }
        }
        /**
         * Same print-and-swallow handling as configureRecording; codecName is passed through
         * unchecked.
         */
        public static void configureRecordingFull(boolean autoStop, boolean noiseSuppression, boolean filter, boolean autoLevelGain, String codecName)
        {
            try
            {
                DovilaSDKInterface.configureRecordingFull(autoStop, noiseSuppression, filter, autoLevelGain, codecName);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
            }
        }
        /**
         * Unlike applyBaudrate, the value is not limited to 0 or 3. The stored rate changes only
         * when the interface reports success, and false is returned when the interface refuses or the call throws.
         */
        public static boolean changeBaudrate(int baudrate)
        {
            try
            {
                if(DovilaSDKInterface.changeBaudrate(baudrate))
                {
                    DovilaSdk.baudrate = baudrate;
                }
                else
                {
                    DebugLog.logError(LOG_TAG, "Fail: Fail to change baudrate! ==> DovilaSDKinterface.changeBaudrate(...)");
                    return false;
                }
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to change baudrate! ==> DovilaSDKinterface.changeBaudrate(...)");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success:change baudrate to " + String.valueOf(baudrate));
            return true;
        }
        /**
         * Passes both values straight to the interface without updating the baudrate or sampleRate
         * fields, so getBaudrate and getSampleRate keep their earlier values.
         */
        public static boolean initSdk(int baudrate,int samplerate)
        {
            try
            {
                DovilaSDKInterface.initSDK(baudrate, samplerate);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to init SDK! ==> DovilaSDKInterface.initSDK()");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success: InitSDK Success, baudrate = " + String.valueOf(baudrate) + ", samplerate = " + String.valueOf(samplerate));
            return true;
        }

        /**
         * On plug-in (state true) it raises music volume to maximum, runs AutoCheckTask on the
         * executor and blocks until the task reports; a task exception surfaces as
         * ExecutionException. On unplug it interrupts any running check, stops the interface and
         * returns true.
         */
        public static boolean handleHeadset(Context context, boolean state) throws InterruptedException, ExecutionException
        {
            boolean result=false;
            DebugLog.logDebug(LOG_TAG, "handleHeadSet to "+state);
            if(state)
            {
                AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                // Flags 0 sets the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                DebugLog.logDebug(LOG_TAG, "Set music volumn to max.");
                // A previous unplug leaves the executor shut down, and submitting to it would
                // throw RejectedExecutionException, so a new one-thread pool is made.
                if(executor.isShutdown()) executor = Executors.newFixedThreadPool(1);
                // Looper.prepare throws if the thread already has a looper, so it is called only
                // when there is none. It prepares the calling thread, not the executor's worker.
                if(Looper.myLooper()==null)
                {
                    Looper.prepare();
                }
                java.util.concurrent.Future<Boolean> future = executor.submit(new AutoCheckTask(context));
                // get blocks the caller for at least the task's 1.5 s sleep plus the probe.
                if(future.get())
                {
                    DebugLog.logError(LOG_TAG, "handleHeadSet() success.");
                    result=true;
                }
                else
                {
                    DebugLog.logError(LOG_TAG, "handleHeadSet() failed.");
                    result=false;
                }
            }
            else
            {
                // shutdownNow interrupts a worker sleeping in AutoCheckTask, and that sleep then
                // throws InterruptedException.
                executor.shutdownNow();
                DovilaSDKInterface.stopSDK();
                result=true;
            }
            return result;
        }

        /**
         * Picks the rate from saved configs instead of trying both: rate 3 when a config for it
         * exists, otherwise rate 0, and RESULT_FAILED when neither exists. It then sends the probe
         * once at that rate, with no autoConfig step and no fallback. It returns RESULT_INIT when
         * auto-check is off.
         */
        public static int detectBaudrate(Context context) throws IOException, ParserConfigurationException, SAXException
        {
            if(DovilaSdk.autoCheckEnabled)
            {
                ConfigRecord config0=DovilaConfig.loadConfig(BAUDRATE_LOW, context);
                ConfigRecord config3=DovilaConfig.loadConfig(BAUDRATE_HIGH, context);
                if(config0==null && config3==null)
                {
                    // No probe was sent and no flag changes on this path.
                    return RESULT_FAILED;
                }
                else
                {
                    // When both configs exist, the high rate wins.
                    if(config3!=null)
                    {
                        if(!DovilaSdk.applyBaudrate(BAUDRATE_HIGH))
                        {
                            DovilaSdk.checking = false;
                            DovilaSdk.deviceReady = false;
                            return RESULT_FAILED;
                        }
                        else
                        {
                            DovilaSdk.baudrate = BAUDRATE_HIGH;
                        }
                    }
                    else if(config0!=null)
                    {
                        if(!DovilaSdk.applyBaudrate(BAUDRATE_LOW))
                        {
                            DovilaSdk.checking = false;
                            DovilaSdk.deviceReady = false;
                            return RESULT_FAILED;
                        }
                        else
                        {
                            DovilaSdk.baudrate = BAUDRATE_LOW;
                        }
                    }
                    DovilaSdk.checking = true;
                    byte[] cmd = new byte[]{(byte)0xf0, (byte)0xc3, 0x00, 0x00, 0x00};
                    byte[] res = new byte[260];
                    int len = 0;
                    // The timeout is left at 1000 ms when this method returns.
                    DovilaSDKInterface.setTimeOut(1000);
                    len = DovilaSDKInterface.transCommand(cmd, cmd.length, res);
                    if(len >= 2 && res[len-1]==(byte)0x00 && res[len-2]==(byte)0x90)
                    {
                        // Logs according to the field that applyBaudrate has just set: 3675 for
                        // rate 0, 14700 for rate 3.
                        if(baudrate==BAUDRATE_LOW)DebugLog.logDebug(LOG_TAG, "autoCheck() success. Current baudrate = "+Integer.toString((BAUDRATE_LOW+1)*BAUDRATE_HIGH*1225));
                        else if(baudrate==BAUDRATE_HIGH)DebugLog.logDebug(LOG_TAG, "autoCheck() success. Current baudrate = "+Integer.toString((BAUDRATE_HIGH+1)*BAUDRATE_HIGH*1225));
                        DovilaSdk.checking = false;
                        DovilaSdk.deviceReady = true;
                        return RESULT_SUCCESS;
                    }
                    else
                    {
                        DovilaSdk.checking = false;
                        DovilaSdk.deviceReady = false;
                        return RESULT_FAILED;
                    }
                }  
            }
            else
            {
                return RESULT_INIT;
            }  
        }
        
        
        /**
         * Flips the same interface switch as setLogEnabled, but without touching DebugLog;
         * exceptions are printed and swallowed.
         */
        public static void setAutoSave(boolean enable)
        {
            try
            {
                DovilaSDKInterface.enableAutoSave(enable);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        
        /** 
		this function is used to modify sample rate.
		
		for example:
		
		changeSampleRate(44100);
		changeSampleRate(22050);
		changeSampleRate(11025);
		
		return value:
			boolean mod: if success, return true.
			if failed, return false.
	*/
        public static boolean changeSampleRate(int samplerate)
        {
            // Unlike applySampleRate, any value goes to the interface. The field changes only on
            // interface success, and false is returned when the interface refuses or the call throws.
            try
            {
                if(DovilaSDKInterface.changeSamplerate(samplerate))
                {
                    DovilaSdk.sampleRate = samplerate;
                }
                else
                {
                    DebugLog.logError(LOG_TAG, "Fail: Fail to change samplerate! ==> DovilaSDKinterface.changeSampleRate(...)");
                    return false;
                }
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to change samplerate! ==> DovilaSDKinterface.changeSampleRate(...)");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success:change samplerate to " + String.valueOf(samplerate));
            return true;
        }
        /** 
		register file utils to SDK.
		
		return value:
			boolean mod: if success, return true.
						if failed, return false.
	*/
        public static boolean registerFileUtils(Class cls)
        {
            try
            {
                DovilaSDKInterface.registerFileUtils(cls);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to registerFileUtils! ==> DovilaSDKInterface.registerFileUtils()");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success: RegisterFileUtils Success");
            return true;
        }
        
        /** 
		get SDK version number.
		
		return value:
			SDK version number, or an empty string on failure
	*/
        public static String getSdkVersion()
        {
            String version = "";
            try
            {
                version = DovilaSDKInterface.getSdkVersion();
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to get SDK version! ==> DovilaSDKInterface.getSdkVersion()");
            }
            return version;
        }
        /**
         * The last rate stored by changeSampleRate, applySampleRate or the static initialiser;
         * initSdk does not change it.
         */
        public static int getSampleRate()
        {
            return sampleRate;
        }
        
        /** 
		this function is used to set record file save mode.
		
		return value:
			boolean mod: if success, return true.
			if failed, return false.
	*/
        public static boolean setFileSaveMode(int mode)
        {
            try
            {
                DovilaSDKInterface.setFileSaveMode(mode);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to setFileSaveMode! ==> DovilaSDKInterface.setFileSaveMode(...)");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success: set FileSaveMode to " + String.valueOf(mode));
            return true;
        }
        /** 
		return value:
			boolean mod: if success, return true.if failed, return false.
	*/
        
        public static boolean setOutputEnabled(boolean enabled)
        {
            boolean result;
            try
            {
                DovilaSDKInterface.enableOutput(enabled);
                result = true;
            }catch(Exception ex)
            {
                ex.printStackTrace();
                result = false;
            }
            return result;
        }
        
        /**
         * Exceptions here reach the caller. AutoCheckTask pairs this with startSdk to restart the
         * interface before a probe.
         */
        public static void stopSdk()
        {
            DovilaSDKInterface.stopSDK();
        }
       
        /**
         * A separate interface switch from setAutoSave; exceptions are printed and swallowed.
         */
        public static void setAutoSave2(boolean enable)
        {
            try
            {
                DovilaSDKInterface.enableAutoSave2(enable);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        
        /** 
		this function is used to reset audio track player buffer and restart the sdk.
		
		return value:
			boolean mod: if success, return true.
			if failed, return false.
	*/
        public static boolean setAudioTrackBuffer(int audiotrackbuffer)
        {
            try
            {
                DovilaSDKInterface.initTrackBufferArgs(audiotrackbuffer);
                DovilaSDKInterface.stopSDK();
                DovilaSDKInterface.initSDK();
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to setAudioTrackBuffer! ==> DovilaSDKInterface.setAudioTrackBuffer(...)");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success: set AudioTrackBuffer to " + String.valueOf(audiotrackbuffer));
            return true;
        }
        
        /**
         * Uses the no-argument initSDK, so the baudrate and sampleRate fields are not passed.
         */
        public static void startSdk()
        {
            DovilaSDKInterface.initSDK();
        }
        
        /** 
		this function is used to reset audio record buffer and restart the sdk.
		
		return value:
			boolean mod: if success, return true.
			if failed, return false.
	*/
        public static boolean setAudioRecordBuffer(int audiorecordbuffer)
        {
            try
            {
                DovilaSDKInterface.initBufferArgs(audiorecordbuffer);
                DovilaSDKInterface.stopSDK();
                DovilaSDKInterface.initSDK();
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to setAudioRecordBuffer! ==> DovilaSDKInterface.setAudioRecordBuffer(...)");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success: set AudioRecordBuffer to " + String.valueOf(audiorecordbuffer));
            return true;
        }
        /**
         * initDovilaSdk turns the prefix on at load; AutoCheckTask turns it off only for its
         * probe.
         */
        public static boolean setCmdPrefix(boolean enabled)
        {
            try
            {
                DovilaSDKInterface.setCmdPrefix(enabled);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to setCmdPrefix! ==> DovilaSDKInterface.setCmdPrefix(...)");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success: Set CmdPrefix to " + String.valueOf(enabled));
            return true;
        }
        /**
         * Called once from the static initialiser. It sets the fields before initSDK, which
         * receives them, so the interface and getBaudrate/getSampleRate agree. It then enables the
         * command prefix and auto-save and sets file save mode 0. An exception here makes class
         * loading fail with ExceptionInInitializerError.
         */
        private static void initDovilaSdk()
        {
            DebugLog.logDebug(LOG_TAG, "Call "+LOG_TAG+".initDovilaSDK().");
            DovilaSdk.baudrate = BAUDRATE_HIGH;
            DovilaSdk.sampleRate = SAMPLE_RATE_44100;
            DovilaSDKInterface.initSDK(DovilaSdk.baudrate, DovilaSdk.sampleRate);
            DovilaSDKInterface.setCmdPrefix(true);
            DovilaSDKInterface.enableAutoSave(true);
            DovilaSDKInterface.setFileSaveMode(0);
            DebugLog.logDebug(LOG_TAG, "initDovilaSDK() finished.");
            DovilaSdk.initialized = true;
        }
        /**
         * The only writer of autoConfigEnabled. While it is disabled, autoCheck6 probes without
         * calling DovilaConfig.autoConfigure.
         */
        private static void setAutoConfig(boolean enable)
        {
            if(enable)
            {
                DebugLog.logDebug(LOG_TAG, "openAutoConfig");
                DovilaSdk.autoConfigEnabled=true;
            }
            else
            {
                DebugLog.logDebug(LOG_TAG, "closeAutoConfig");
                DovilaSdk.autoConfigEnabled=false;
            }
        }
        
        /**
         * Like the setters after it, this passes the value on unchecked, prints and logs any
         * exception and returns false, and returns true otherwise.
         */
        public static boolean setPreLength(int preLength)
        {
            try
            {
                DovilaSDKInterface.setPreLengTh(preLength);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to setPreLength! ==> DovilaSDKInterface.setPreLength(...)");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success: set setPreLength to " + String.valueOf(preLength));
            return true;
        }
        /**
         * Disabling also sets checking, so the flag reads as busy while checks are off; enabling
         * clears it.
         */
        private static void setAutoCheck(boolean enable)
        {
            if(enable)
            {
                DebugLog.logDebug(LOG_TAG, "openAutoCheck");
                DovilaSdk.autoCheckEnabled=true;
                DovilaSdk.checking=false;
            }else{
                DebugLog.logDebug(LOG_TAG, "closeAutoCheck");
                DovilaSdk.autoCheckEnabled=false;
                DovilaSdk.checking=true;
            }
        }
        
        
        public static boolean setEndLength(int endLength)
        {
            try
            {
                DovilaSDKInterface.setEndLength(endLength);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to setEndLength! ==> DovilaSDKInterface.setEndLength(...)");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success: set setEndLength to " + String.valueOf(endLength));
            return true;
        } 
        public static boolean setPlayDelay(int playDelay)
        {
            try
            {
                DovilaSDKInterface.setPlayDelayTime(playDelay);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to setPlayDelay! ==> DovilaSDKInterface.setPlayDelay(...)");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success: set PlayDelay to " + String.valueOf(playDelay));
            return true;
        }
        
        
        public static boolean setMaxAmplitude(int value)
        {
            try
            {
                DovilaSDKInterface.setMaxAmplitude(value);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to setMaxAmplitude! ==> DovilaSDKInterface.setMaxAmplitude(...)");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success: set MaxAmplitude to " + String.valueOf(value));
            return true;
        }
        public static boolean setMinAvailableAmplitude(int value)
        {
            try
            {
                DovilaSDKInterface.setMinAvailableAmplitude(value);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to setMinAvailableAmplitude! ==> DovilaSDKInterface.setMinAvailableAmplitude(...)");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success: set MinAvailableAmplitude to " + String.valueOf(value));
            return true;
        }
        
        /**
         * Sets the interface timeout only. AutoCheckTask and detectBaudrate overwrite it, so a
         * value set here lasts until the next auto-check or detectBaudrate call.
         */
        public static boolean setTimeOut(int value){
        	try
            {
                DovilaSDKInterface.setTimeOut(value);
            }catch(java.lang.Exception ex)
            {
                ex.printStackTrace();
                DebugLog.logError(LOG_TAG, "Fail: Fail to setTimeOut! ==> DovilaSDKInterface.setTimeOut(...)");
                return false;
            }
            DebugLog.logVerbose(LOG_TAG, "Success: set Timeout to " + String.valueOf(value));
            return true;
        	
        }
        
        /**
         * Stores the record-buffer value without the stop and restart that setAudioRecordBuffer
         * adds.
         */
        public static boolean setInitBufferArgs(int value){
    	    	try
    	        {
    	            DovilaSDKInterface.initBufferArgs(value);
    	        }catch(java.lang.Exception ex)
    	        {
    	            ex.printStackTrace();
    	            DebugLog.logError(LOG_TAG, "Fail: Fail to setInitBufferArgs! ==> DovilaSDKInterface.setInitBufferArgs(...)");
    	            return false;
    	        }
    	        DebugLog.logVerbose(LOG_TAG, "Success: setInitBuffer ");
    	        return true;
        	
    	  }
        
    	 /**
    	  * Track-buffer counterpart of setInitBufferArgs, also without a restart.
    	  */
    	 public static boolean setInitTrackBufferArgs(int value){
         	try
             {
                 DovilaSDKInterface.initTrackBufferArgs(value);
             }catch(java.lang.Exception ex)
             {
                 ex.printStackTrace();
                 DebugLog.logError(LOG_TAG, "Fail: Fail to setInitTrackBufferArgs! ==> DovilaSDKInterface.setInitTrackBufferArgs(...)");
                 return false;
             }
             DebugLog.logVerbose(LOG_TAG, "Success: setInitTrackBuffer ");
             return true;
         	
    	 }
        /**
         * Accepts only BAUDRATE_LOW or BAUDRATE_HIGH. Any other value, such as 1, is refused
         * without calling the interface, and the field changes only when the interface returns
         * true.
         */
        private static boolean applyBaudrate(int value)
        {
            boolean result = false;
            DebugLog.logDebug(LOG_TAG, "Call "+LOG_TAG+".changeBaudrate(int)");
            if(value==BAUDRATE_HIGH || value==BAUDRATE_LOW)
            {
                if(DovilaSDKInterface.changeBaudrate(value))
                {
                    DebugLog.logDebug(LOG_TAG, "Change baudrate success.");
                    DovilaSdk.baudrate = value;
                    result=true;
                }
                else
                {
                    DebugLog.logError(LOG_TAG, "Change baudrate failed.");
                }
            }
            else
            {
                DebugLog.logError(LOG_TAG, "Wrong baudrate.");
            }
            return result;
        }
        /**
         * Accepts only 44100, 22050 or 11025. For example 48000 returns false without calling the
         * interface, and sampleRate changes only on interface success.
         */
        private static boolean applySampleRate(int samplerate)
        {
            boolean result = false;
            DebugLog.logDebug(LOG_TAG, "Call "+LOG_TAG+".changeSamplerate(int)");
            if(samplerate==SAMPLE_RATE_44100 || samplerate==SAMPLE_RATE_22050 || samplerate==SAMPLE_RATE_11025)
            {
                if(DovilaSDKInterface.changeSamplerate(samplerate))
                {
                    DebugLog.logDebug(LOG_TAG, "Change samplerate success.");
                    DovilaSdk.sampleRate = samplerate;
                    result=true;
                }
                else
                {
                    DebugLog.logError(LOG_TAG, "Change samplerate failed.");
                }
            }
            else
            {
                DebugLog.logError(LOG_TAG, "Wrong samplerate.");
            }
            return result;
        }
        /**
         * Reads through DovilaConfig.readVersionString; its IO and parser exceptions pass straight
         * through.
         */
        public static String getConfigInfo(Context context) throws IOException, ParserConfigurationException, SAXException
        {
            return DovilaConfig.readVersionString(context);
        }
}

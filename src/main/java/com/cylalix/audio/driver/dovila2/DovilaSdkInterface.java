/*
 * Static facade over DovilaCore and DovilaConfig. It keeps the current baudrate and sample-rate
 * codes and forwards most setters to the core, turning exceptions into a false result and a log
 * line. transCommand joins multi-part device replies into one buffer. Loading the class turns on
 * recording and logging, then initializes the core at 14700 and 44100. On plug-in, handleHeadSet3
 * runs AutoCheckTask on a single-thread executor; that task calls autoCheck3, which probes at
 * 14700 and then 3675 and records the outcome in shared static flags. Unplugging shuts the
 * executor down and stops the core.
 */
package com.cylalix.audio.driver.dovila2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Log;

import com.cylalix.audio.config.mobile.DovilaConfig;
import com.cylalix.audio.config.mobile.MobileConfigEntry;
import com.cylalix.audio.driver.core.dovila2.DovilaCore;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DovilaSdkInterface {
    //statics
    public static final String LOG_TAG = "DovilaSDKInterface";
    public static final String ACTION_AUTO_CHECK = "cn.com.whty.DovilaSDKLib.AUTO_CHECK";
    public static final String DOVILA_STATE = "Dovila State";
    public static final String HEADSET_PLUG_STATE = "Headset Plug State";

    public static final int ERR_CMD_NULL = -11;
    public static final int ERR_RES_NULL = -12;
    public static final int ERR_CMD_LENGTH = -13;

    public static final int ERR_IO = -14;
    public static final int ERR_UNKNOWN = -15;

    /**
     * These codes, not the rates in their names, are what DovilaCore.changeBaudrate and
     * DovilaConfig.getConfigEntry receive; applyBaudrate accepts only these two.
     */
    public static final int BAUDRATE_3675 = 0;
    public static final int BAUDRATE_14700 = 3;

    /**
     * The only three values applySampleRate lets through to the core.
     */
    public static final int SAMPLE_RATE_44100 = 44100;
    public static final int SAMPLE_RATE_22050 = 22050;
    public static final int SAMPLE_RATE_11025 = 11025;

    /**
     * Internal result codes of the auto-check methods; RESULT_INIT means auto check was disabled
     * and nothing was sent.
     */
    protected static final int RESULT_INIT = 1000;
    protected static final int RESULT_FAILED = 1001;
    protected static final int RESULT_SUCCESS = 1002;

    //fields
    private static int baudrate = BAUDRATE_14700;
    /**
     * The stored codes change only after the core accepts a new value, or when initDovilaSdk or an
     * auto-check method writes them directly.
     */
    private static int sampleRate = SAMPLE_RATE_44100;
    private static boolean autoConfigEnabled = true;
    private static boolean autoCheckEnabled = true;
    private static int sdkState = 0;
    /**
     * Set true at the end of initDovilaSdk; nothing in this class clears it.
     */
    private static boolean initialized = false;
    /**
     * Outcome of the latest probe, written by autoCheck3, autoCheckWithConfig and verifyResponse;
     * their early failure returns reset it to false.
     */
    protected static boolean autoCheckSuccess = false;
    /**
     * True while a probe is in progress and reset on every exit of the probing methods;
     * setAutoCheck(false) also sets it true.
     */
    private static boolean autoCheckRunning = false;
    /**
     * One worker thread, so plug-in checks run one at a time; handleHeadSet3 replaces it after an
     * unplug has shut it down.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    static {
        setSdkEnabled(true);
        initDovilaSdk();
    }
    //public api
    public static  int getBaudrate(){
        return baudrate;
    }
    public static int getSampleRate(){
        return  sampleRate;
    }
    /**
     * Pattern shared by most setters below: forward to DovilaCore, and on any exception print the
     * trace, log an error and return false; true only means the call did not throw.
     */
    public static boolean setFileSaveMode(int fileSaveMode) {
        try {
            DovilaCore.setFileSaveMode(fileSaveMode);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to setFileSaveMode!" + " ==> DovilaSDKInterface.setFileSaveMode(...)");
            return  false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: set FileSaveMode to " + String.valueOf(fileSaveMode));
        return true;
    }
    public static boolean setInitBufferArgs(int bufferSize) {
        try {
            DovilaCore.setAudioRecordBuffer(bufferSize);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to setInitBufferArgs!" + " ==> DovilaSDKInterface.setInitBufferArgs(...)");
            return  false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: " + "setInitBuffer ");
        return true;
    }

    public static boolean setInitTrackBufferArgs(int trackBufSize) {
        try {
            DovilaCore.setAudioTrackBuffer(trackBufSize);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to setInitTrackBufferArgs!" + " ==> DovilaSDKInterface.setInitTrackBufferArgs(...)");
            return  false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: " + "setInitTrackBuffer ");
        return true;
    }
    /**
     * Unlike the boolean setters, a failure here is only printed and the caller gets no result.
     */
    public static void setRecordEnabled(boolean isEnabled){
        try {
            DovilaCore.setRecordEnabled(isEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setPlayEnabled(boolean isEnabled){
        try {
            DovilaCore.setPlayEnabled(isEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //file util register
    public static boolean registerFileUtils(Class fileUtilClass) {
        try {
            DovilaCore.registerFileUtils(fileUtilClass);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to registerFileUtils!" + " ==> DovilaSDKInterface.registerFileUtils()");
            return false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: " + "RegisterFileUtils Success");
        return true;
    }
    //init and change sdk setting
    public static boolean initSdk(int baudrate,int sampleRate) {
        try
        {
            // Values go straight to the core with no range check, and the stored baudrate and
            // sampleRate returned by the getters are not updated.
            DovilaCore.init(baudrate, sampleRate);
        }
        catch (Exception e){
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to init SDK!" + " ==> DovilaSDKInterface.initSDK()");
            return false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: " + "InitSDK Success, baudrate = " + String.valueOf(baudrate) + ", samplerate = " + String.valueOf(sampleRate));
        return true;
    }
    /**
     * Returns false when something is thrown or DovilaCore rejects the value. The stored
     * baudrate changes only when the core accepts it. Unlike applyBaudrate, there is no range
     * check.
     */
    public static boolean changeBaudrate(int baudrate) {
        try
        {
            if(DovilaCore.changeBaudrate(baudrate)){
                DovilaSdkInterface.baudrate = baudrate;
            }else{
                DovilaLog.logError(LOG_TAG, "Fail: Fail to change baudrate!" + " ==> DovilaSDKinterface.changeBaudrate(...)");
                return false;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to change baudrate!" + " ==> DovilaSDKinterface.changeBaudrate(...)");
            return false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success:" + "change baudrate to " + String.valueOf(baudrate));
        return true;
    }
    /**
     * Same rules as changeBaudrate: false on an exception or a rejected value, and the stored
     * value follows only an accepted change.
     */
    public static boolean changeSampleRate(int sampleRate) {
        try
        {
            if(DovilaCore.changeSampleRate(sampleRate)){
                DovilaSdkInterface.sampleRate = sampleRate;
            }else{
                DovilaLog.logError(LOG_TAG, "Fail: Fail to change samplerate!" + " ==> DovilaSDKinterface.changeSampleRate(...)");
                return false;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to change samplerate!" + " ==> DovilaSDKinterface.changeSampleRate(...)");
            return false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success:" + "change samplerate to " + String.valueOf(sampleRate));
        return true;
    }
    //send command and handle result
    /**
     * 消息搬运工，对sdk的data部分进行及时的转发和处理，使得app层收到的都是去掉分包的
     * 下层就是来一个搬一个。
     * 返回接收数据的长度；参数错误时返回负的错误码。
     * */
    public static int transCommand(byte[] data,int dataSize,byte[] receivedData){
        //1.check length
        //receivedData should be at least 250 bytes long
        int length = 0;
        DovilaLog.logDebug(LOG_TAG, "Call DovilaSDKInterface.transCommand(byte[], int, byte[])");
        // The order of checks picks the code: a null or under-5-byte command gives -11 even if the
        // reply buffer is also bad, then a reply buffer under 250 bytes gives -12, then a dataSize
        // outside 1..data.length gives -13.
        if (data == null || data.length < 5){
            length = ERR_CMD_NULL;
            DovilaLog.logError(LOG_TAG, "cmd is null, or too short.");
            return  length;
        }
        if (receivedData == null || receivedData.length < 250){
            length = ERR_RES_NULL;
            DovilaLog.logError(LOG_TAG, "res is null, or too short.");
            return  length;
        }
        if (dataSize <= 0 || dataSize > data.length) {
            length = ERR_CMD_LENGTH;
            DovilaLog.logError(LOG_TAG, "cmdLen is less than 0, or larger than length of cmd.");
            return  length;
        }
        //2.transCmd
        int offset = 0;//record the end of copyied received data

        while (true) {
            byte[] tmpReceivedData = new byte[300];
            length = DovilaCore.transCommand(data,dataSize,tmpReceivedData);
            // Written with Log.d directly, so this line appears even after DovilaLog.disableLog.
            Log.d(LOG_TAG, "complete Dovila Api transCommand...");
            // A zero or negative length from the core is returned as is, also in later rounds, so
            // bytes already copied are not counted in the result.
            if (length <= 0) {
                return length;
            }
            else{
                //0x88 0x81 means next response auto receive!
                if(length >= 4 && tmpReceivedData[length - 2] == (byte)0x88 && tmpReceivedData[length - 1] == (byte)0x81 ){
                    //the two bytes before 0x88 0x81 hold the length of the next part
                    int dataLength = length - 4;
                    // Big-endian count from the two bytes before the marker; e.g. a 40-byte part
                    // ending 0x00 0x20 0x88 0x81 gives dataLength 36 and real_length 32.
                    int real_length = (tmpReceivedData[length-3] & 0xFF) | (tmpReceivedData[length-4] << 8);
                    if(real_length > 0){
                        // subLength is how far this part would run past the end of receivedData;
                        // negative means it fits. With 250 bytes, offset 0 and dataLength 36 it is
                        // -214, so the part is copied whole and another round follows.
                        int subLength = offset + dataLength - receivedData.length;
                        if(subLength < 0)
                        {
                            System.arraycopy(tmpReceivedData,0,receivedData,offset,dataLength);
                            offset = offset + dataLength;
                            // Follow-up request for the next part; only the low byte of
                            // real_length fits in the last byte, so 32 becomes 0x20 and 300 would
                            // become 44.
                            data = new byte[]{(byte)0xF0, (byte)0x80, 0, 0, (byte)real_length};
                            dataSize = 5;
                        }
                        else
                        {
                            //last data
                            System.arraycopy(tmpReceivedData,0,receivedData,offset,dataLength - subLength);
                            // Reached when the part fills or overruns the buffer: e.g. offset 240
                            // and dataLength 36 give subLength 26, so 10 bytes were copied and the
                            // total is 250. No further part is requested, even with a positive
                            // real_length.
                            length = offset + dataLength - subLength;
                            break;
                        }
                    }
                    else if(real_length == 0){
                        // A zero count marks the last part: it is copied, cut to the space left if
                        // needed, and the loop ends.
                        int subLength = offset + dataLength - receivedData.length;
                        if(subLength < 0)
                        {
                            System.arraycopy(tmpReceivedData,0,receivedData,offset,dataLength);
                            length = offset + dataLength;
                            break;
                        }
                        else
                        {
                            System.arraycopy(tmpReceivedData,0,receivedData,offset,dataLength - subLength);
                            length = offset + dataLength - subLength;
                            break;
                        }
                    }

                }
                else {
                    // No marker means the reply is a single part, copied up to the space left;
                    // e.g. offset 0 and length 20 return 20.
                    int copyLength = Math.min(length, receivedData.length - offset);
                    System.arraycopy(tmpReceivedData,0,receivedData,offset,copyLength);
                    length = offset + copyLength;
                    break;
                }
            }
        }
        return  length;
    }
    static int autoCheck3(Context context) throws IOException, ParserConfigurationException, SAXException {
        // With auto check disabled nothing is sent and the shared flags are left as they were.
        if (!autoCheckEnabled) {
            return RESULT_INIT;
        }
        DovilaLog.logDebug(LOG_TAG, "Call DovilaSDKInterface.autoCheck().");
        autoCheckRunning = true;
        //step1:发送指令
        //eg:-16 -61 0 0 0
        byte[] cmd = {(byte)0xF0, (byte)0xC3, 0, 0, 0};
        // The same five-byte probe is sent at each baudrate; res has 260 bytes for the reply.
        byte[] res = new byte[260];
        //step1.2换向
        if(!applyBaudrate(BAUDRATE_14700))
        {
            // A baudrate the core rejects ends the check with RESULT_FAILED before anything is
            // sent.
            autoCheckRunning = false;
            autoCheckSuccess = false;
            return RESULT_FAILED;
        }
        // Applies the saved configuration for this baudrate unless autoConfigEnabled is false;
        // exceptions from DovilaConfig propagate to the caller.
        autoConfig(BAUDRATE_14700,context);
        // This 1000 ms timeout stays set when the method returns; AutoCheckTask puts 3000 back
        // afterwards.
        DovilaCore.setTimeOut(1000);
        int len = DovilaCore.transCommand(cmd, cmd.length, res);
        // Success test: the last byte is 0 and the one before it is 0x90, e.g. len 2 with res
        // {0x90, 0x00}. len >= 2 keeps both indexes in range, and len is reused so res[len] is the
        // byte before the final 0.
        if(len >= 2 && res[len-1]  == 0x0){
            len = len - 2;
            if(res[len] == (byte)0x90 ){
                DovilaLog.logDebug(LOG_TAG, "autoCheck() success. Current baudrate = 14700.");
                autoCheckRunning = false;
                autoCheckSuccess = true;
                baudrate = BAUDRATE_14700;
                return RESULT_SUCCESS;
            }
        }
        // The 14700 probe got no matching reply, so the same probe is repeated at 3675.
        if(!applyBaudrate(BAUDRATE_3675))
        {
            autoCheckRunning = false;
            autoCheckSuccess = false;
            return RESULT_FAILED;
        }
        autoConfig(BAUDRATE_3675,context);

        DovilaCore.setTimeOut(1000);
        len = DovilaCore.transCommand(cmd, cmd.length, res);
        if(len >= 2 && res[len-1]  == 0x0){
            len = len - 2;
            if(res[len] == (byte)0x90 ){
                DovilaLog.logDebug(LOG_TAG, "autoCheck() success. Current baudrate = 3675.");
                autoCheckRunning = false;
                autoCheckSuccess = true;
                baudrate = BAUDRATE_3675;
                return RESULT_SUCCESS;
            }
        }
        // Both probes failed; 3675 is the rate left applied.
        DovilaLog.logError(LOG_TAG, "autoCheck() failed. Current baudrate = 3675.");
        autoCheckRunning = false;
        autoCheckSuccess = false;
        return RESULT_FAILED;
    }
    /**
     * 根据已保存的配置选择波特率并进行自动检测。
     * */
    static int autoCheckWithConfig(Context context) throws IOException, ParserConfigurationException, SAXException {
        if (!autoCheckEnabled) {
            return RESULT_INIT;
        }
        // Looks up stored entries for both baudrates; with neither present the method fails
        // without touching the flags.
        MobileConfigEntry config3675 = DovilaConfig.getConfigEntry(BAUDRATE_3675, context);
        MobileConfigEntry config14700 = DovilaConfig.getConfigEntry(BAUDRATE_14700, context);
        if (config3675 == null && config14700 == null) {
            return RESULT_FAILED;
        }
        // When both entries exist, 14700 wins and 3675 is never tried; unlike autoCheck3, no
        // DovilaConfig.autoConfigure call happens here.
        if (config14700 != null) {
            if (!applyBaudrate(BAUDRATE_14700)) {
                autoCheckRunning = false;
                autoCheckSuccess = false;
                return RESULT_FAILED;
            }
            baudrate = BAUDRATE_14700;
        } else if (config3675 != null) {
            if (!applyBaudrate(BAUDRATE_3675)) {
                autoCheckRunning = false;
                autoCheckSuccess = false;
                return RESULT_FAILED;
            }
            baudrate = BAUDRATE_3675;
        }
        // Set only once a baudrate is applied; the earlier failure returns still clear it.
        autoCheckRunning = true;
        byte[] cmd = {(byte)0xF0, (byte)0xC3, 0, 0, 0};
        byte[] res = new byte[260];
        // Same probe and success test as autoCheck3, at the one chosen baudrate.
        DovilaCore.setTimeOut(1000);
        int len = DovilaCore.transCommand(cmd, cmd.length, res);
        if(len >= 2 && res[len-1]  == 0x0){
            len = len - 2;
            if(res[len] == (byte)0x90 ){
                if (baudrate == BAUDRATE_3675) {
                    DovilaLog.logDebug(LOG_TAG, "autoCheck() success. Current baudrate = 3675.");
                } else if (baudrate == BAUDRATE_14700) {
                    DovilaLog.logDebug(LOG_TAG, "autoCheck() success. Current baudrate = 14700.");
                }
                autoCheckRunning = false;
                autoCheckSuccess = true;
                return RESULT_SUCCESS;
            }
        }
        autoCheckRunning = false;
        autoCheckSuccess = false;
        return RESULT_FAILED;
    }
    /**
     * Sends a caller-built command with its full array length and applies the autoCheck3 success
     * test to the reply. It updates autoCheckRunning and autoCheckSuccess and logs resultLog only
     * on success.
     */
    protected static int verifyResponse(byte[] sendData,byte[] reply, String resultLog){
        int length = DovilaCore.transCommand(sendData, sendData.length, reply);
        if(length >= 2 && reply[length-1]  == 0x0){
            length = length - 2;
            if(reply[length] == (byte)0x90 ){
                DovilaLog.logDebug(LOG_TAG, resultLog);
                autoCheckRunning = false;
                autoCheckSuccess = true;
                return RESULT_SUCCESS;
            }
        }
        autoCheckRunning = false;
        autoCheckSuccess = false;
        return RESULT_FAILED;
    }

    /**
     * Gate in front of DovilaConfig.autoConfigure; after setAutoConfig(false) it returns without
     * doing anything.
     */
    private static void autoConfig(int baudrate,Context context) throws IOException, ParserConfigurationException, SAXException {
        if(!autoConfigEnabled){
            return;
        }
        DovilaLog.logDebug(LOG_TAG, "Call DovilaSDKInterface.autoConfig(int).");
        DovilaConfig.autoConfigure(baudrate, context);
        return;
    }
    /**
     * set Config.
     * */
    public static void setConfig(String builderString,int flag,Context context) throws IOException, ParserConfigurationException, SAXException {
        DovilaConfig.parseConfigString(builderString, flag,context);
    }
    public static String getConfigInfo(Context context) throws IOException, ParserConfigurationException, SAXException {
        return DovilaConfig.readVersion(context);
    }

    /**
     * Recording in the core and logging in DovilaLog are switched together; the static initializer
     * calls this with true.
     */
    public static void setSdkEnabled(boolean enabled) {
        if(enabled){
            DovilaCore.setRecordEnabled(true);
            DovilaLog.enableLog();
        }
        else{
            DovilaCore.setRecordEnabled(false);
            DovilaLog.disableLog();
        }
    }

    public static void configureSdk(boolean printTime, boolean printCmn, boolean readAudioData){
        try {
            DovilaCore.configure(printTime, printCmn, readAudioData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void configureSdkFull(boolean printTime, boolean printCmn,boolean protocolCmnd, boolean readAudioData,String syncString){
        try {
            DovilaCore.configureFull(printTime, printCmn, protocolCmnd, readAudioData, syncString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 转接Handsfree事件
     *
     * <p>
     * 插入时在独立线程中进行自动检测，自动检测成功时返回true，否则返回false；
     * 拔出时停止SDK并返回true。
     * </p>
     *
     * @param handsFree true，表示插入HandsFree； false,表示拔出；
     *
     * */
    public static boolean handleHeadSet3(Context context,boolean handsFree) throws InterruptedException, ExecutionException {
        DovilaLog.logDebug(LOG_TAG, "handleHeadSet to " + handsFree);
        if (handsFree) {
            //set volume be max
            AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
            // Raises the music stream to its maximum, with no UI flags, before the check starts.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC),0);
            DovilaLog.logDebug(LOG_TAG, "Set music volumn to max.");
            //使用ExecutorService，需要考虑ExecutorService被关闭后再次使用的异常情况。
            if(executor.isShutdown()){
                // An unplug calls shutdownNow, so a new single-thread pool is created before the
                // next submit.
                executor = Executors.newFixedThreadPool(1);
            }
            // Gives the calling thread a Looper if it has none before the task object is built on
            // it.
            if(Looper.myLooper()==null)
            {
                Looper.prepare();
            }
            // The task runs on the worker thread, but future.get blocks this thread until it ends,
            // at least 1.5 s because of the task's initial sleep. An exception in the task
            // surfaces here as ExecutionException.
            Future<Boolean> future = executor.submit(new AutoCheckTask(context));

            if (future.get()) {
                DovilaLog.logError(LOG_TAG, "handleHeadSet() success.");
                return true;
            } else {
                DovilaLog.logError(LOG_TAG, "handleHeadSet() failed.");
                return false;
            }
        } else {
            // shutdownNow interrupts a check that is still running; the core is then stopped and
            // the call reports true regardless.
            executor.shutdownNow();
            DovilaCore.stop();
            return true;
        }
    }
    /**初始化SDK的默认参数。
     * */
    private static void initDovilaSdk() {
        DovilaLog.logDebug(LOG_TAG, "Call DovilaSDKInterface.initDovilaSDK().");
        // Resets the stored codes to 14700 and 44100 and initializes the core with them. The
        // prefix is left on and file save mode at 0, the prefix state AutoCheckTask returns to.
        baudrate = BAUDRATE_14700;
        sampleRate = SAMPLE_RATE_44100;
        DovilaCore.init(baudrate, sampleRate);
        DovilaCore.setCmdPrefix(true);
        DovilaCore.setRecordEnabled(true);

        DovilaCore.setFileSaveMode(0);
        DovilaLog.logDebug(LOG_TAG, "initDovilaSDK() finished.");
        initialized = true;
    }

    /**
     * Range-checked form of changeBaudrate used by the auto-check methods: a value other than the
     * two baudrate codes is logged and gives false without reaching the core. The stored baudrate
     * changes only on acceptance, and exceptions from the core are not caught.
     */
    private static boolean applyBaudrate(int baudrate) {
        DovilaLog.logDebug(LOG_TAG, "Call DovilaSDKInterface.changeBaudrate(int)");
        boolean res = false;
        if (baudrate != BAUDRATE_3675 && baudrate != BAUDRATE_14700) {
            DovilaLog.logError(LOG_TAG, "Wrong baudrate.");
        } else {
            res = DovilaCore.changeBaudrate(baudrate);
            if (res) {
                DovilaLog.logDebug(LOG_TAG, "Change baudrate success.");
                DovilaSdkInterface.baudrate = baudrate;
            } else {
                DovilaLog.logError(LOG_TAG, "Change baudrate failed.");
            }
        }
        return res;
    }

    /**
     * Same rules as applyBaudrate for the three sample-rate constants; e.g. 48000 is rejected
     * without calling the core.
     */
    private static boolean applySampleRate(int sampleRate) {
        DovilaLog.logDebug(LOG_TAG, "Call DovilaSDKInterface.changeSamplerate(int)");
        boolean res = false;
        if (sampleRate != SAMPLE_RATE_11025 && sampleRate != SAMPLE_RATE_22050 && sampleRate != SAMPLE_RATE_44100) {
            DovilaLog.logError(LOG_TAG, "Wrong samplerate.");
        } else {
            res = DovilaCore.changeSampleRate(sampleRate);
            if (res) {
                DovilaLog.logDebug(LOG_TAG, "Change samplerate success.");
                DovilaSdkInterface.sampleRate = sampleRate;
            } else {
                DovilaLog.logError(LOG_TAG, "Change samplerate failed.");
            }
        }
        return res;
    }

    /**
     * Disabling makes autoCheck3 and autoCheckWithConfig return RESULT_INIT at once and sets
     * autoCheckRunning to true; enabling clears it again.
     */
    private static void setAutoCheck(boolean b) {
        if (b) {
            DovilaLog.logDebug(LOG_TAG, "openAutoCheck");
            autoCheckEnabled = true;
            autoCheckRunning = false;
        } else {
            DovilaLog.logDebug(LOG_TAG, "closeAutoCheck");
            autoCheckEnabled = false;
            autoCheckRunning = true;
        }

    }
    /**
     * Controls only whether autoConfig applies DovilaConfig settings during autoCheck3.
     */
    private static void setAutoConfig(boolean b) {
        if (b) {
            DovilaLog.logDebug(LOG_TAG, "openAutoConfig");
            autoConfigEnabled = true;
        } else {
            DovilaLog.logDebug(LOG_TAG, "closeAutoConfig");
            autoConfigEnabled = false;
        }

    }
    public static boolean setMaxAmplitude(int maxAmplitude){
        try {
            DovilaCore.setMaxAmplitude(maxAmplitude);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to setMaxAmplitude!" + " ==> DovilaSDKInterface.setMaxAmplitude(...)");
            return  false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: set MaxAmplitude to " + String.valueOf(maxAmplitude));
        return true;
    }
    public static boolean setMinAvailableAmplitude(int mixAviableAmplitude){
        try {
            DovilaCore.setMinAvailableAmplitude(mixAviableAmplitude);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to setMinAvailableAmplitude!" + " ==> DovilaSDKInterface.setMinAvailableAmplitude(...)");
            return  false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: set MinAvailableAmplitude to " + String.valueOf(mixAviableAmplitude));
        return true;
    }
    public static boolean setCmdPrefix(boolean isCmdPrefix) {
        try {
            DovilaCore.setCmdPrefix(isCmdPrefix);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to setCmdPrefix!" + " ==> DovilaSDKInterface.setCmdPrefix(...)");
            return  false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: Set CmdPrefix to " + String.valueOf(isCmdPrefix));
        return true;
    }

    public static boolean setPlayDelay(int playDelay){
        try {
            DovilaCore.setPlayDelay(playDelay);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to setPlayDelay!" + " ==> DovilaSDKInterface.setPlayDelay(...)");
            return  false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: set PlayDelay to " + String.valueOf(playDelay));
        return true;

    }
    public static boolean setTimeOut(int timeOut){
        try {
            DovilaCore.setTimeOut(timeOut);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to setTimeOut!" + " ==> DovilaSDKInterface.setTimeOut(...)");
            return  false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: set Timeout to " + String.valueOf(timeOut));
        return true;
    }
    public static boolean setPreLength(int preLength){
        try {
            DovilaCore.setPreLength(preLength);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to setPreLength!" + " ==> DovilaSDKInterface.setPreLength(...)");
            return  false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: set setPreLength to " + String.valueOf(preLength));
        return true;
    }
    public static boolean setEndLength(int endLength){
        try {
            DovilaCore.setEndLength(endLength);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to setEndLength!" + " ==> DovilaSDKInterface.setEndLength(...)");
            return  false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: set setEndLength to " + String.valueOf(endLength));
        return true;
    }
    /**
     * A failure returns false without a log line, unlike the other boolean setters.
     */
    public static boolean setOutputEnabled(boolean isDisplay){
         try {
             DovilaCore.setOutputEnabled(isDisplay);
            } catch (Exception e) {
                e.printStackTrace();
                return  false;
         }
        return  true;
    }
    /**
     * Stores the size, then restarts the core with stop and start; setInitTrackBufferArgs stores
     * the same value without the restart. An exception at any of the three steps gives false.
     */
    public static boolean setAudioTrackBuffer(int audioTrackBuffer){
        try {
            DovilaCore.setAudioTrackBuffer(audioTrackBuffer);
            DovilaCore.stop();
            DovilaCore.start();
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to setAudioTrackBuffer!" + " ==> DovilaSDKInterface.setAudioTrackBuffer(...)");
            return  false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: set AudioTrackBuffer to " + String.valueOf(audioTrackBuffer));
        return true;
    }
    /**
     * Same restart sequence as setAudioTrackBuffer, for the record buffer; setInitBufferArgs is
     * the form without a restart.
     */
    public static boolean setAudioRecordBuffer(int audioRecordBuffer){
        try {
            DovilaCore.setAudioRecordBuffer(audioRecordBuffer);
            DovilaCore.stop();
            DovilaCore.start();
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to setAudioRecordBuffer!" + " ==> DovilaSDKInterface.setAudioRecordBuffer(...)");
            return  false;
        }
        DovilaLog.logVerbose(LOG_TAG, "Success: set AudioRecordBuffer to " + String.valueOf(audioRecordBuffer));
        return true;
    }
    /**
     * Returns the core's version text, or the empty initial value when the core throws.
     */
    public static String getSdkVersion(){
        String ret = "";
        try {
            ret = DovilaCore.getVersion();
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(LOG_TAG, "Fail: Fail to get SDK version!" + " ==> DovilaSDKInterface.getSdkVersion()");
        }
        return  ret;
    }
    /**
     * Unlike the setters, start and stop let exceptions from the core reach the caller;
     * AutoCheckTask calls stopSdk then startSdk to restart the core.
     */
    public static void startSdk(){
        // start sdk
        DovilaCore.start();
    }
    public static void stopSdk(){
        //stop sdk
        DovilaCore.stop();
    }
}

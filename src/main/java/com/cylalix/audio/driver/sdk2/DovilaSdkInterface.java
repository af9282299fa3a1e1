/*
 * Static facade over AudioDriver and DovilaConfig. The static block at class load turns logging on
 * and initializes the driver at code 3 (14700) and 44100 Hz. Many public setters forward one value
 * to the driver and catch its exceptions. The static fields are shared state that both check paths
 * read and write. On headset insertion, handleHeadSet submits an AutoCheckTask to a one-thread
 * executor and blocks until it finishes; the task calls autoCheckBaudrate, which probes at code 3
 * and then at code 0. transCommand lets callers exchange commands and gathers multi-part replies
 * into one buffer.
 */
package com.cylalix.audio.driver.sdk2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Log;

import com.cylalix.audio.config.VI.ConfigRecord;
import com.cylalix.audio.config.VI.DovilaConfig;
import com.cylalix.audio.driver.core.audio.AudioDriver;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Description: 对Dovila的包装类,对上层屏蔽Dovila接口.
 */
public class DovilaSdkInterface {

    public static final String TAG = "DovilaSDKInterface";

    /**
     * 自动检测广播
     */
    public static final String AUTO_CHECK_ACTION = "cn.com.whty.DovilaSDKLib.AUTO_CHECK";
    /**
     * 当前Dovila状态的key
     */
    public static final String DOVILA_STATE_TAG = "Dovila State";
    /**
     * 当前耳机状态的key
     */
    public static final String HEADSET_PLUG_STATE_TAG = "Headset Plug State";

    /**
     * 返回值
     */
    public static final int ERR_CMD_NULL = -11;
    /**
     * These are the negative results of transCommand: ERR_CMD_NULL for a null cmd or one under 5
     * bytes, ERR_RES_NULL for a null res or one under 250 bytes, ERR_CMD_LEN for a cmdLen out of
     * range.
     */
    public static final int ERR_RES_NULL = -12;
    public static final int ERR_CMD_LEN = -13;
    public static final int ERR_CODE_14 = -14;
    public static final int ERR_CODE_15 = -15;
    public static final int RESULT_OK = 0;

    /**
     * Music Volume 类型
     */
    public static final int MUSIC_STREAM = 3;
    /**
     * 采样率
     */
    public static final int SAMPLE_RATE_44100 = 44100;
    public static final int SAMPLE_RATE_22050 = 22050;
    public static final int SAMPLE_RATE_11025 = 11025;
    /**
     * 未执行检测
     */
    protected static final int RESULT_NO_RESPONSE = 1000;
    /**
     * 自动检测失败
     */
    protected static final int RESULT_FAILED = 1001;
    /**
     * 自动检测成功
     */
    protected static final int RESULT_SUCCESS = 1002;

    /**
     * 内部变量，不允许外部访问
     */
    private static int baudrate = 3;
    /**
     * Cached copy of the last rate the driver accepted through setSampleRate or changeSampleRate;
     * initDovilaSdk resets it to 44100.
     */
    private static int sampleRate = 44100;
    /**
     * When false, autoConfig skips DovilaConfig.autoConfigure, so probes run with the driver
     * settings already in place.
     */
    private static boolean autoConfigEnabled = true;
    /**
     * When false, autoCheckBaudrate and autoCheckWithConfig skip everything and return
     * RESULT_NO_RESPONSE; only the private setAutoCheck changes it.
     */
    private static boolean autoCheckEnabled = true;
    private static int saveMode = 0;
    private static boolean initialized = false;

    /**
     * Set true after a probe reply ends in 0x90, 0x00, and false after any failed check step. It
     * is protected so that classes in the package can read it.
     */
    protected static boolean headsetConnected = false;
    /**
     * True while a check is between its start and its result; setAutoCheck(false) also sets it
     * true.
     */
    private static boolean autoCheckRunning = false;

    /**
     * With one worker thread, checks submitted by handleHeadSet run one at a time. handleHeadSet
     * shuts this executor down on unplug and replaces it on the next plug.
     */
    private static ExecutorService checkExecutor = Executors.newFixedThreadPool(1);

    /**
     * 返回波特率的值
     * @return 波特率的值
     */
    public static int getBaudrate() {
        // Returns the stored code, such as 3 or 0, not a bit rate; it changes only when the driver
        // accepts a change.
        return baudrate;
    }

    /**
     * 自动检测波特率
     * @param context   应用上下文
     */
    static int autoCheckBaudrate(Context context) throws IOException, ParserConfigurationException, SAXException {
        // Stays RESULT_NO_RESPONSE when auto check is disabled; AutoCheckTask maps that to false.
        int result = RESULT_NO_RESPONSE;
        if (autoCheckEnabled) {
            DovilaLog.logDebug(TAG, "Call DovilaSDKInterface.autoCheck().");
            autoCheckRunning = true;
            // The same five-byte probe is sent at each rate and also by autoCheckWithConfig.
            byte[] cmd = { (byte)0xf0, (byte)0xc3, 0x00, 0x00, 0x00 };
            byte[] res = new byte[260];
            // 先用14700波特率去尝试
            if (!changeBaudrate(3)) {
                autoCheckRunning = false;
                headsetConnected = false;
                result = RESULT_FAILED;
            } else {
                // Applies the stored configuration for this rate before probing, when
                // autoConfigEnabled is set; its parser and IO exceptions propagate to the caller.
                autoConfig(3, context);
                AudioDriver.setTimeOut(1000);
                int len = AudioDriver.transCommand(cmd, cmd.length, res);
                // Success needs at least two reply bytes ending in 0x90 then 0x00. For example,
                // len 2 with res {0x90, 0x00} passes, while len 1 or a reply ending 0x6F, 0x00
                // falls through to the code 0 attempt.
                if (len >= 2) {
                    if (res[len - 1] == 0x00 && res[len - 2] == (byte)0x90) {
                        DovilaLog.logDebug(TAG, "autoCheck() success. Current baudrate = 14700.");
                        autoCheckRunning = false;
                        headsetConnected = true;
                        baudrate = 3;
                        return RESULT_SUCCESS;
                    }
                }
                // 如果14700失败，再用3675波特率去尝试
                if (!changeBaudrate(0)) {
                    autoCheckRunning = false;
                    headsetConnected = false;
                    result = RESULT_FAILED;
                } else {
                    autoConfig(0, context);
                    AudioDriver.setTimeOut(1000);
                    len = AudioDriver.transCommand(cmd, cmd.length, res);
                    if (len >= 2) {
                        if (res[len - 1] == 0x00 && res[len - 2] == (byte)0x90) {
                            DovilaLog.logDebug(TAG, "autoCheck() success. Current baudrate = 3675.");
                            autoCheckRunning = false;
                            headsetConnected = true;
                            baudrate = 0;
                            return RESULT_SUCCESS;
                        }
                    }
                    // Both rates failed; the driver is left at code 0, since that switch
                    // succeeded.
                    DovilaLog.logError(TAG, "autoCheck() failed. Current baudrate = 3675.");
                    autoCheckRunning = false;
                    headsetConnected = false;
                    result = RESULT_FAILED;
                }
            }
        }
        return result;
    }

    /**
     * 此方法用于应用层和Dovila卡之间进行指令传输
     * @param cmd    指令数组
     * @param cmdLen    指令长度
     * @param res  	响应数组
     * @return          响应长度, 负数为错误码
     */
    public static int transCommand(byte[] cmd, int cmdLen, byte[] res) {
        // This default survives only when cmdLen is out of range, because the other failing checks
        // replace it.
        int result = ERR_CMD_LEN;
        DovilaLog.logDebug(TAG, "Call DovilaSDKInterface.transCommand(byte[], int, byte[])");
        // The checks run in order, so a null cmd reports ERR_CMD_NULL even when res is also null.
        if (cmd == null || cmd.length < 5) {
            DovilaLog.logError(TAG, "cmd is null, or too short.");
            result = ERR_CMD_NULL;
        } else if (res == null || res.length < 250){
            DovilaLog.logError(TAG, "res is null, or too short.");
            result = ERR_RES_NULL;
        } else if (cmdLen <=0 || cmdLen > cmd.length) {
            DovilaLog.logError(TAG, "cmdLen is less than 0, or larger than length of cmd.");
        } else {
            // sendCmd and cmdln start as the caller's command. After a reply ending in the 0x88
            // 0x81 trailer, they are replaced by a five-byte follow-up command. copyCursor counts
            // the bytes already stored in res.
            byte[] sendCmd = cmd;
            byte[] recv;
            boolean flag = true;
            int cmdln = cmdLen;
            int copyCursor = 0;
            int len = 0;
            while (flag) {
                // A fresh 300-byte buffer for each round keeps bytes from one reply out of the
                // next.
                recv = new byte[300];
                len = AudioDriver.transCommand(sendCmd, cmdln, recv);
                Log.d(TAG, "complete Dovila Api transCommand...");
                // A driver result of zero or less ends the loop and becomes the return value.
                if (len > 0) {
                    // 0x88 0x81 结尾表示还有后续数据, 其前两字节为剩余长度
                    if (len >= 4 && recv[len-2] == (byte)0x88 && recv[len-1] == (byte)0x81) {
                        // The remaining length comes from the two bytes before the trailer, high
                        // byte first; for example, 0x01 0x2C gives 300. The follow-up command
                        // carries only its low byte, 0x2C.
                        int dataLen = recv[len-4] << 8 | (0xFF & recv[len-3]);
                        if (dataLen > 0) {
                            int lenBefore = copyCursor;
                            // copyCursor briefly holds a space check: it is negative when the
                            // payload (the reply minus its four trailer bytes) fits in the rest of
                            // res. With res of 260 and a first reply of len 104 asking for 100
                            // more, 0 + 104 - 4 - 260 = -160, so 100 bytes are stored and
                            // copyCursor becomes 100. A 102-byte final reply then copies min(102,
                            // 160) = 102 bytes, and the method returns 202.
                            copyCursor = copyCursor + len - 4 - res.length;
                            if (copyCursor < 0) {
                                System.arraycopy(recv, 0, res, lenBefore, len - 4);
                                copyCursor = lenBefore + len - 4;
                                sendCmd = new byte[] { (byte)0xF0, (byte)0x80, 0x00, 0x00, (byte)dataLen };
                                cmdln = 5;
                            } else {
                               // The payload does not fit, so res is filled to its end, the rest
                               // of the reply is dropped, and the loop stops with the total equal
                               // to res.length.
                               System.arraycopy(recv, 0, res, lenBefore, res.length - lenBefore);
                                copyCursor = res.length;
                                flag = false;
                                len = copyCursor;
                            }
                        } else if(dataLen == 0){
                            // A trailer with zero remaining length marks the last part. Its
                            // payload is stored as far as res has room, and no follow-up is sent.
                            int lenBefore = copyCursor;
                            copyCursor = copyCursor + len - 4 - res.length;
                            if (copyCursor < 0) {
                               System.arraycopy(recv, 0, res, lenBefore, len - 4);
                                copyCursor = lenBefore + len - 4;
                            } else {
                               System.arraycopy(recv, 0, res, lenBefore, res.length - lenBefore);
                                copyCursor = res.length;
                            }
                            flag = false;
                            len = copyCursor;
                        }
                    } else {
                       // With no trailer, the reply, status bytes included, is appended at
                       // copyCursor as far as res has room.
                       int copyLen = Math.min(len, res.length - copyCursor);
                       System.arraycopy(recv, 0, res, copyCursor, copyLen);
                        copyCursor += copyLen;
                        flag = false;
                        len = copyCursor;
                    }
                } else {
                    flag = false;
                }
            }
            // Every branch that copies data sets len to the total copied.
            result = len;
        }

        return result;
    }

    /**
     * Sends cmd at its full length into item with no multi-part handling. It returns
     * RESULT_SUCCESS only if the reply ends in 0x90, 0x00, and it clears autoCheckRunning and sets
     * headsetConnected either way.
     */
    protected static int transAndVerify(byte[] cmd, byte[] item, String s) {
        int len2 = AudioDriver.transCommand(cmd, cmd.length, item);
        if (len2 >= 2) {
            if (item[len2 - 1] == 0x00 && item[len2 - 2] == (byte)0x90) {
                DovilaLog.logDebug(TAG, s);
                autoCheckRunning = false;
                headsetConnected = true;
                return RESULT_SUCCESS;
            }
        }
        autoCheckRunning = false;
        headsetConnected = false;
        return RESULT_FAILED;
    }
    /**
     * 根据配置文件对波特率进行自动设置
     * @param curBaudrate   波特率的设置值
     * @param context       应用上下文
     */
    private static void autoConfig(int curBaudrate, Context context) throws IOException, ParserConfigurationException, SAXException {
        // DovilaConfig.autoConfigure receives the rate code, 3 or 0 when called from
        // autoCheckBaudrate, together with the context.
        if (autoConfigEnabled) {
            DovilaLog.logDebug(TAG, "Call DovilaSDKInterface.autoConfig(int).");
            DovilaConfig.autoConfigure(curBaudrate, context);
        }
    }

    /**
     * 写入配置
     * @param content   字符串,配置文件的内容
     * @param baudrate  波特率的值
     * @param context   应用上下文
     */
    public static void writeConfig(String content, int baudrate, Context context) throws IOException, ParserConfigurationException, SAXException {
        // The content and code are passed on without checks here; parse and IO failures surface as
        // the declared exceptions.
        DovilaConfig.loadConfigFromString(content, baudrate, context);
    }

    /**
     * 打开或者关闭调试信息的log输出
     * @param enabled   为true时打开log输出
     */
    public static void setEnabled(boolean enabled) {
        // Switches the driver's debug mode and the DovilaLog gate together, unlike setDebugMode,
        // which leaves DovilaLog untouched.
        if (enabled) {
            AudioDriver.setDebugMode(true);
            DovilaLog.enableLogging();
        } else {
            AudioDriver.setDebugMode(false);
            DovilaLog.disableLogging();
        }
    }

    /**
     * 设置音频标志
     * @param fakePCMFlag 标志1
     * @param wavFlag  标志2
     * @param errorFlag  标志3
     */
    public static void setAudioFlags(boolean fakePCMFlag, boolean wavFlag, boolean errorFlag) {
        // Driver exceptions are printed and swallowed, so this void method gives callers no
        // failure signal.
        try {
            AudioDriver.setAudioFlags(fakePCMFlag, wavFlag, errorFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置音频选项
     * @param asyncCmdFlag 选项1
     * @param syncPosFlag  选项2
     * @param syncFlag	 选项3
     * @param CmdPrefix     选项4
     * @param filePath  文件路径
     */
    public static void setAudioOptions(boolean asyncCmdFlag, boolean syncPosFlag, boolean syncFlag, boolean CmdPrefix, String filePath) {
        // Uses the same print-and-swallow handling as setAudioFlags; filePath is forwarded
        // unchecked.
        try {
            AudioDriver.setAudioOptions(asyncCmdFlag, syncPosFlag, syncFlag, CmdPrefix, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改波特率 3=14700(默认), 0=3675
     * @param baudrate  波特率的值
     * @return 如果修改成功，则为true
     */
    public static boolean setBaudrate(int baudrate) {
        try {
            // The stored baudrate changes only when the driver reports success, and a false from
            // the driver returns false. Unlike changeBaudrate, any value is passed to the driver.
            if (AudioDriver.changeBaudrate(baudrate)) {
                DovilaSdkInterface.baudrate = baudrate;
            } else {
                DovilaLog.logError(TAG, "Fail: Fail to change baudrate! ==> DovilaSDKinterface.changeBaudrate(...)");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to change baudrate! ==> DovilaSDKinterface.changeBaudrate(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success:change baudrate to " + String.valueOf(baudrate));
        return true;
    }

    /**
     * 初始化DovilaSDK
     * @param baudrate   波特率
     * @param sampleRate 采样率
     * @return  如果初始化成功，则为true;
     */
    public static boolean initSdk(int baudrate, int sampleRate) {
        // Only the driver is initialized. The cached baudrate and sampleRate fields are not
        // updated, so getBaudrate and getSampleRate keep their earlier values.
        try {
                AudioDriver.initSdk(baudrate, sampleRate);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to init SDK! ==> DovilaSDKInterface.initSDK()");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: InitSDK Success, baudrate = " + String.valueOf(baudrate) + ", samplerate = " + String.valueOf(sampleRate));
        return true;
    }

    /**
     * 耳机插拔事件 插入时启动自动检测, 拔出时退出检测
     * @param context   应用上下文
     * @param plugged   当前耳机状态
     */
    public static boolean handleHeadSet(Context context, boolean plugged) throws InterruptedException, ExecutionException {
        DovilaLog.logDebug(TAG, "handleHeadSet to " + plugged);
        if (plugged) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Raises the music stream volume to its maximum, with flags 0, before the check
            // starts.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            DovilaLog.logDebug(TAG,	"Set music volumn to max.");

            // An executor shut down by an earlier unplug would reject submit, so a new one-thread
            // executor replaces it.
            if (checkExecutor.isShutdown()) {
                checkExecutor = Executors.newFixedThreadPool(1);
            }
            // Prepares a Looper on the calling thread only if it has none, because Looper.prepare
            // throws when a Looper already exists.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // get() blocks the caller until the check finishes. An exception in runCheck arrives
            // here as ExecutionException. The raw Callable result is cast to Boolean.
            if ((Boolean) checkExecutor.submit(new AutoCheckTask(context)).get()) {
                DovilaLog.logError(TAG, "handleHeadSet() success.");
                return true;
            } else {
                DovilaLog.logError(TAG, "handleHeadSet() failed.");
                return false;
            }
        } else {
            // shutdownNow interrupts a running task, so a check still in its initial sleep ends
            // with InterruptedException. The driver is then stopped and true is returned whatever
            // happened.
            checkExecutor.shutdownNow();
            AudioDriver.stop();
            return true;
        }
    }

    /**
     * 注册FileUtils工具类
     * @param fileUtilsClaz 工具类
     */
    public static boolean registerFileUtils(Class fileUtilsClaz) {
        try {
            // The class object is handed to the driver as is; any exception turns into false.
            AudioDriver.registerFileUtils(fileUtilsClaz);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to registerFileUtils! ==> DovilaSDKInterface.registerFileUtils()");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: RegisterFileUtils Success");
        return true;
    }

    /**
     *  返回采样率的值
     * @return 采样率的值
     */
    public static int getSampleRate() {
        return sampleRate;
    }

    /**
     * 根据配置文件的配置进行检测
     * @param context   应用上下文
     */
    static int autoCheckWithConfig(Context context) throws IOException, ParserConfigurationException, SAXException {
        // Unlike autoCheckBaudrate, this method picks one rate from the stored configs instead of
        // trying both, and it does not call autoConfig.
        int result = RESULT_NO_RESPONSE;
        if (autoCheckEnabled) {
            ConfigRecord conf0 = DovilaConfig.loadConfig(0, context);
            ConfigRecord conf3 = DovilaConfig.loadConfig(3, context);
            // With no config for either code, the method fails without touching the driver.
            if (conf0 == null && conf3 == null) {
                result = RESULT_FAILED;
            } else {
                // When configs exist for both codes, code 3 is chosen and code 0 is never tried.
                if (conf3 != null) {
                    if (!changeBaudrate(3)) {
                        autoCheckRunning = false;
                        headsetConnected = false;
                        return RESULT_FAILED;
                    }
                    baudrate = 3;
                } else if (conf0 != null) {
                    if (!changeBaudrate(0)) {
                        autoCheckRunning = false;
                        headsetConnected = false;
                        return RESULT_FAILED;
                    }
                    baudrate = 0;
                }

                autoCheckRunning = true;
                byte[] cmd = { (byte)0xf0, (byte)0xc3, 0x00, 0x00, 0x00 };
                byte[] item = new byte[260];
                AudioDriver.setTimeOut(1000);
                int len = AudioDriver.transCommand(cmd, cmd.length, item);
                if (len >= 2) {
                    if (item[len - 1] == 0x00 && item[len - 2] == (byte)0x90) {
                        // baudrate only chooses the log line; success depends on the reply bytes
                        // alone.
                        if (baudrate == 0) {
                            DovilaLog.logDebug(TAG, "autoCheck() success. Current baudrate = 3675.");
                        } else if (baudrate == 3) {
                            DovilaLog.logDebug(TAG, "autoCheck() success. Current baudrate = 14700.");
                        }
                        autoCheckRunning = false;
                        headsetConnected = true;
                        return RESULT_SUCCESS;
                    }
                }

                autoCheckRunning = false;
                headsetConnected = false;
                result = RESULT_FAILED;
            }
        }
        return result;
    }

    /**
     * 是否开启调试模式
     * @param enabled
     */
    public static void setDebugMode(boolean enabled) {
        try {
            AudioDriver.setDebugMode(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改采样率
     * @param sampleRate    采样率的值
     * @return 如果修改成功，则为true
     */
    public static boolean setSampleRate(int sampleRate) {
        try {
            // The rate is stored only when the driver reports success, and the method returns
            // false if the driver returns false. Here the value is not checked against the three
            // supported rates.
            if (AudioDriver.changeSampleRate(sampleRate)) {
                DovilaSdkInterface.sampleRate = sampleRate;
            } else {
                DovilaLog.logError(TAG, "Fail: Fail to change samplerate! ==> DovilaSDKinterface.changeSampleRate(...)");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to change samplerate! ==> DovilaSDKinterface.changeSampleRate(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success:change samplerate to " + String.valueOf(sampleRate));
        return true;
    }

    /**
     * 读取当前配置文件, 返回配置文件的版本
     * @param context   应用上下文
     * @return  配置文件版本
     */
    public static String readConfig(Context context) throws IOException, ParserConfigurationException, SAXException {
        return DovilaConfig.readConfigVersion(context);
    }

    /**
     * 释放SDK占用的资源
     */
    public static void releaseSdk() {
        // AutoCheckTask calls this after releaseDevice before each check.
        AudioDriver.release();
    }

    /**
     * 设置保存文件的方式
     * @param flag  保存方式
     * @return 如果保存方式能设置成功，则为true
     */
    public static boolean setFileSaveMode(int flag) {
        try {
            AudioDriver.setFileSaveMode(flag);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to setFileSaveMode! ==> DovilaSDKInterface.setFileSaveMode(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: set FileSaveMode to " + String.valueOf(flag));
        return true;
    }

    /**
     * 打开关闭某些特殊功能
     * @param c
     * @return 如果打开关闭特殊功能能设置成功，则为true
     */
    public static boolean setOptionFlag(boolean c) {
        try {
            // Unlike the other boolean setters, a failure here is printed but not logged through
            // DovilaLog.
            AudioDriver.setOptionFlag(c);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 释放设备
     */
    public static void releaseDevice() {
        // Only stops the driver; releaseSdk is the separate release step.
        AudioDriver.stop();
    }

    /**
     * 设置音频流标志
     * @param flag 音频流标志
     */
    public static void setStreamFlag(boolean flag) {
        try {
            AudioDriver.setStreamFlag(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置AudioTrack的播放缓冲
     * @param i 缓冲大小
     * @return 如果AudioTrack的播放缓冲能设置成功，则为true
     */
    public static boolean setAudioTrackBuffer(int i) {
        try {
            // After the size is stored, the driver is stopped and released. setInitTrackBufferArgs
            // sets the same size without those two calls. An exception from any of the three calls
            // returns false.
            AudioDriver.setTrackBufferSize(i);
            AudioDriver.stop();
            AudioDriver.release();
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to setAudioTrackBuffer! ==> DovilaSDKInterface.setAudioTrackBuffer(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: set AudioTrackBuffer to " + String.valueOf(i));
        return true;
    }

    /**
     * 获取SDK版本
     * @return 返回sdk版本
     */
    public static String getSdkVersion() {
        String version = "";
        try {
            // Returns the empty string when the driver throws.
            version = AudioDriver.getSdkVersion();
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to get SDK version! ==> DovilaSDKInterface.getSdkVersion()");
            return "";
        }
        return version;
    }

    /**
     * 设置AudioRecord的录音缓冲
     * @param i 缓冲大小
     * @return 如果AudioRecord的录音缓冲能设置成功，则为true
     */
    public static boolean setAudioRecordBuffer(int i) {
        try {
            // Follows the same set, stop and release sequence as setAudioTrackBuffer, but for the
            // record buffer; setInitBufferArgs is the variant without stop and release.
            AudioDriver.setRecordBufferSize(i);
            AudioDriver.stop();
            AudioDriver.release();
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG,	"Fail: Fail to setAudioRecordBuffer! ==> DovilaSDKInterface.setAudioRecordBuffer(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: set AudioRecordBuffer to " + String.valueOf(i));
        return true;
    }

    /**
     * 设置指令前缀标志
     * @param i 指令前缀标志
     * @return 如果标志能设置成功，则为true
     */
    public static boolean setCmdPrefix(boolean i) {
        try {
            // AutoCheckTask turns this flag off on the driver during each check and back on
            // afterwards, so each check overwrites a value set here with true.
            AudioDriver.setCmdPrefix(i);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to setCmdPrefix! ==> DovilaSDKInterface.setCmdPrefix(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: Set CmdPrefix to " + String.valueOf(i));
        return true;
    }

    /**
     * 内部方法
     * 初始化DovilaSDK,在类加载时调用
     */
    private static void initDovilaSdk() {
        DovilaLog.logDebug(TAG, "Call DovilaSDKInterface.initDovilaSDK().");
        // Runs from the static block when the class is first used. It resets the cached fields to
        // code 3 and 44100, then initializes the driver with them, and leaves the command prefix
        // on, driver debug on and save mode 0.
        baudrate	= 3;
        sampleRate	= 44100;

        AudioDriver.initSdk(baudrate, sampleRate);
        AudioDriver.setCmdPrefix(true);
        AudioDriver.setDebugMode(true);
        AudioDriver.setFileSaveMode(0);
        DovilaLog.logDebug(TAG, "initDovilaSDK() finished.");

        initialized = true;
    }

    /**
     * 开关自动配置
     * @param flag  true表示开启自动配置
     */
    private static void setAutoConfig(boolean flag) {
        // Only flips autoConfigEnabled; the change takes effect at the next autoConfig call.
        if (flag) {
            DovilaLog.logDebug(TAG, "openAutoConfig");
            autoConfigEnabled = true;
        } else {
            DovilaLog.logDebug(TAG, "closeAutoConfig");
            autoConfigEnabled = false;
        }
    }

    /**
     * 设置前增补音频数据
     * @param i 前增补音频数据
     * @return 如果前增补音频数据能设置成功，则为true
     */
    public static boolean setPreLength(int i) {
        try {
            // The value is forwarded without a range check here, and any exception gives false;
            // the same pattern holds for setEndLength, setPlayDelay, setMaxAmplitude and
            // setMinAvailableAmplitude.
            AudioDriver.setPreLength(i);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to setPreLength! ==> DovilaSDKInterface.setPreLength(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: set setPreLength to " + String.valueOf(i));
        return true;
    }

    /**
     * 开关自动检测
     * @param flag  true表示开启自动检测
     */
    private static void setAutoCheck(boolean flag) {
        // Enabling clears autoCheckRunning and disabling sets it, so the running flag reads as
        // busy while checks are off.
        if (flag) {
            DovilaLog.logDebug(TAG, "openAutoCheck");
            autoCheckEnabled = true;
            autoCheckRunning = false;
        } else {
            DovilaLog.logDebug(TAG, "closeAutoCheck");
            autoCheckEnabled = false;
            autoCheckRunning = true;
        }
    }

    /**
     * 设置尾部增补音频数据
     * @param i 尾部增补音频数据
     * @return 如果尾部增补音频数据能设置成功，则为true
     */
    public static boolean setEndLength(int i) {
        try {
            AudioDriver.setEndLength(i);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to setEndLength! ==> DovilaSDKInterface.setEndLength(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: set setEndLength to " + String.valueOf(i));
        return true;
    }

    /**
     * 设置播放延时
     * @param i 播放延时
     * @return 如果播放延时能设置成功，则为true
     */
    public static boolean setPlayDelay(int i) {
        try {
            AudioDriver.setPlayDelay(i);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG,	"Fail: Fail to setPlayDelay! ==> DovilaSDKInterface.setPlayDelay(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: set PlayDelay to " + String.valueOf(i));
        return true;
    }

    /**
     * 设置最大振幅
     * @param i 最大振幅
     * @return 如果最大振幅能设置成功，则为true
     */
    public static boolean setMaxAmplitude(int i) {
        try {
            AudioDriver.setMaxAmplitude(i);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to setMaxAmplitude! ==> DovilaSDKInterface.setMaxAmplitude(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: set MaxAmplitude to " + String.valueOf(i));
        return true;
    }

    /**
     * 设置有效振幅的最小值
     * @param i 有效振幅的最小值
     * @return 如果有效振幅的最小值能设置成功，则为true
     */
    public static boolean setMinAvailableAmplitude(int i) {
        try {
            AudioDriver.setMinAvailableAmplitude(i);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to setMinAvailableAmplitude! ==> DovilaSDKInterface.setMinAvailableAmplitude(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: set MinAvailableAmplitude to " + String.valueOf(i));
        return true;
    }

    /**
     * 设置超时时间
     * @param i 超时时间
     * @return 如果超时时间能设置成功，则为true
     */
    public static boolean setTimeOut(int i) {
        try {
            // Each auto check sets the driver timeout to 1000 ms, and AutoCheckTask sets 3000 ms
            // afterwards, so a value set here does not survive a check.
            AudioDriver.setTimeOut(i);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to setTimeOut! ==> DovilaSDKInterface.setTimeOut(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: set Timeout to " + String.valueOf(i));
        return true;
    }

    /**
     * 设置录音缓冲区的大小
     * @param i 缓冲区大小参数
     * @return 如果缓冲区的大小能够设置成功，则为true
     */
    public static boolean setInitBufferArgs(int i) {
        try {
            // Sets the record buffer size without the stop and release that setAudioRecordBuffer
            // performs.
            AudioDriver.setRecordBufferSize(i);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to setInitBufferArgs! ==> DovilaSDKInterface.setInitBufferArgs(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: setInitBuffer ");
        return true;
    }

    /**
     * 设置播放声音时AudioTrack的缓冲区大小
     * @param i	缓冲区大小参数
     * @return 如果缓冲区的大小能设置成功，则为true
     */
    public static boolean setInitTrackBufferArgs(int i) {
        try {
            // Sets the track buffer size without the stop and release that setAudioTrackBuffer
            // performs.
            AudioDriver.setTrackBufferSize(i);
        } catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to setInitTrackBufferArgs! ==> DovilaSDKInterface.setInitTrackBufferArgs(...)");
            return false;
        }
        DovilaLog.logVerbose(TAG, "Success: setInitTrackBuffer ");
        return true;
    }

    /**
     * 内部方法, 仅接受0或3
     * @param curBaudrate 波特率
     * @return 切换成功则为true
     */
    private static boolean changeBaudrate(int curBaudrate) {
        boolean result = false;
        DovilaLog.logDebug(TAG, "Call DovilaSDKInterface.changeBaudrate(int)");
        // Only codes 0 and 3 reach the driver. For example, 1 returns false with no driver call
        // and leaves the stored baudrate unchanged. Both check methods use this guard.
        if (curBaudrate == 0 || curBaudrate == 3) {
            if (AudioDriver.changeBaudrate(curBaudrate)) {
                DovilaLog.logDebug(TAG, "Change baudrate success.");
                baudrate = curBaudrate;
                result = true;
            } else {
                DovilaLog.logError(TAG, "Change baudrate failed.");
                result = false;
            }
        } else {
            DovilaLog.logError(TAG, "Wrong baudrate.");
            result = false;
        }
        return result;
    }

    /**
     * 内部方法, 仅接受44100, 22050或11025
     * @param curSampleRate 采样率
     * @return 切换成功则为true
     */
    private static boolean changeSampleRate(int curSampleRate) {
        boolean result = false;
        DovilaLog.logDebug(TAG, "Call DovilaSDKInterface.changeSamplerate(int)");
        // Only 44100, 22050 and 11025 reach the driver; for example, 48000 returns false with no
        // driver call and leaves sampleRate unchanged.
        if (curSampleRate == 44100 || curSampleRate == 22050 || curSampleRate == 11025) {
            if (AudioDriver.changeSampleRate(curSampleRate)) {
                DovilaLog.logDebug(TAG, "Change samplerate success.");
                sampleRate = curSampleRate;
                result = true;
            } else {
                DovilaLog.logError(TAG, "Change samplerate failed.");
                result = false;
            }
        } else {
            DovilaLog.logError(TAG, "Wrong samplerate.");
            result = false;
        }
        return result;
    }
    static {
        // This block comes after every static field initializer, and Java runs them in text order,
        // so the values set by initDovilaSdk are not overwritten. Logging is turned on first so
        // its debug lines print.
        setEnabled(true);
        initDovilaSdk();
    }
}

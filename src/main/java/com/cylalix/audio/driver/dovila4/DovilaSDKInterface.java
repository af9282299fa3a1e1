/*
 * Static facade over CoreDriver for an audio-jack device: many setters forward one call, log
 * through DovilaLog and turn an exception into false. Loading the class runs the static block,
 * which turns logging on and initializes the core at the 14700 code and 44.1 kHz. Auto-check finds
 * a working baud rate by switching the core with tryBaudrate and sending a fixed probe whose reply
 * must end in 0x90 0x00. handleHeadSet5 runs that check through AutoCheckTask on a one-thread
 * executor on plug-in, and stops the core on unplug. The static fields baudrate, sampleRate and
 * the autoCheck flags are shared by all these methods.
 */
package com.cylalix.audio.driver.dovila4;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Log;

import com.cylalix.audio.config.mobile3.DovilaConfig;
import com.cylalix.audio.config.mobile3.DovilaConfigEntry;
import com.cylalix.audio.driver.core.dovila4.CoreDriver;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * SDK 接口类。
 */
public class DovilaSDKInterface {

    public static final String TAG = "DovilaSDKInterface";

    public static final String ACTION_AUTO_CHECK = "cn.com.whty.DovilaSDKLib.AUTO_CHECK";
    public static final String DOVILA_STATE_KEY = "Dovila State";
    public static final String HEADSET_PLUG_STATE_KEY = "Headset Plug State";

    // ************Error Code************
    /**
     * 命令输入为null
     */
    public static final int ERR_CMD_NULL = -11; // 命令输入为null
    /**
     * 返回buffer为null或者长度不够
     */
    public static final int ERR_RES_NULL = -12; // 返回buffer为null或者长度不够
    /**
     * cmdLen不合法
     */
    public static final int ERR_CMD_LEN = -13; // cmdLen不合法
    /**
     * 波特率不合法
     */
    public static final int ERR_BAUDRATE = -14; // 波特率不合法
    /**
     * 采样率不合法
     */
    public static final int ERR_SAMPLERATE = -15; // 采样率不合法

    // ************Rate************
    /**
     * 波特率是 3675bps
     */
    public static final int BAUDRATE_OK = 0;
    /**
     * 波特率是 14700bps
     */
    public static final int BAUDRATE_14700 = 3;
    /**
     * 采样率：44.1kHz
     */
    public static final int SAMPLERATE_44100 = 44100;
    /**
     * 采样率：22.05kHz
     */
    public static final int SAMPLERATE_22050 = 22050;
    /**
     * 采样率：11.025kHz
     */
    public static final int SAMPLERATE_11025 = 11025;

    // ************Inner Variables ************
    /**
     * 自动检测结果无设备
     */
    protected static final int RESULT_NO_DEVICE = 1000;
    /**
     * 自动检测结果检测失败
     */
    protected static final int RESULT_FAILED = 1001;
    /**
     * 自动检测结果成功
     */
    protected static final int RESULT_SUCCESS = 1002;

    /**
     * Holds a baud-rate code (BAUDRATE_14700 = 3 or BAUDRATE_OK = 0), not a bit rate.
     * initDovilaSdk sets it directly; the other writers change it only after
     * CoreDriver.changeBaudrate returns true.
     */
    private static int baudrate = BAUDRATE_14700;
    /**
     * Current sample rate in Hz. initDovilaSdk sets it directly; changeSampleRate and
     * trySampleRate change it only when CoreDriver.changeSampleRate returns true.
     */
    private static int sampleRate = SAMPLERATE_44100;

    /**
     * When false, autoConfig skips DovilaConfig.applyConfig; setAutoConfig is its only writer.
     */
    private static boolean autoConfigEnabled = true;
    /**
     * When false, autoCheck5 and autoCheckWithConfig return RESULT_NO_DEVICE without touching the
     * core.
     */
    private static boolean autoCheckEnabled = true;

    private static int fileSaveMode = 0;
    private static boolean sdkInitialized = false;

    /**
     * Set true by a successful probe and false by a failed one in autoCheck5, autoCheckWithConfig
     * and checkReply.
     */
    protected static boolean autoCheckPassed = false;
    private static boolean autoCheckRunning = false;
    /**
     * One worker thread, so auto-checks run one at a time. handleHeadSet5 shuts it down on unplug
     * and makes a new one on the next plug-in.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    // ************Accessor Methods************

    static {
	// The block follows the field declarations, so their initializers run first and do not
	// overwrite what initDovilaSdk writes. It runs once, when the class is first used.
	setLogEnabled(true);
	initDovilaSdk();
    }

    /**
     * @return 返回 baudrate
     */
    public static int getBaudrate() {
	// Returns the code, e.g. 3 after a switch to 14700, not the bit rate.
	return baudrate;
    }

    // ************Exported Methods ************
    /**
     * 依次尝试 14700 与 3675 波特率进行自动检测。
     */
    static int autoCheck5(Context context) throws IOException,
    ParserConfigurationException, SAXException { 
	    // 叠波遍历检测
	    int _result = RESULT_NO_DEVICE;
	    // With auto-check disabled the method returns RESULT_NO_DEVICE and the core is left as it
	    // is.
	    if (autoCheckEnabled) {
		DovilaLog.debug(TAG,
		"Call DovilaSDKInterface.autoCheck().");
		autoCheckRunning = true;
		// The probe is a fixed five-byte command. Success means the reply's last two bytes are
		// 0x90 then 0x00.
		byte[] cmd = { (byte) 0xF0, (byte) 0xC3, 0x00, 0x00, 0x00 };
		byte[] res = new byte[260];

		// 14700 is tried first, after its stored config is applied. If the core refuses the
		// switch, the method fails at once and 3675 is never tried. If the switch works but the
		// probe reply is wrong, control falls through to the 3675 attempt.
		if (tryBaudrate(BAUDRATE_14700)) {
		    // 配置当前波特率下的配置表
		    autoConfig(BAUDRATE_14700, context);	
		    CoreDriver.setTimeOut(1000);
		    int resLen = CoreDriver.transCommand(cmd, cmd.length, res);
		    if (resLen >= 2 && res[resLen - 1] == 0x00
			    && res[resLen - 2] == (byte) 0x90) {
			DovilaLog
			.debug(TAG,
				"autoCheck() success. Current baudrate = 14700.");
			autoCheckRunning = false;
			autoCheckPassed = true;
			_result = RESULT_SUCCESS;
			baudrate = BAUDRATE_14700;
			return _result;
		    }
		} else {
		    autoCheckRunning = false;
		    autoCheckPassed = false;
		    return RESULT_FAILED;
		}

		// Second attempt at the 3675 code, with the same steps; a refused switch returns
		// RESULT_FAILED at once.
		if (tryBaudrate(BAUDRATE_OK)) {
		    autoConfig(BAUDRATE_OK, context);	
		    CoreDriver.setTimeOut(1000);
		    int resLen = CoreDriver.transCommand(cmd, cmd.length, res);
		    if (resLen >= 2 && res[resLen - 1] == 0x00
			    && res[resLen - 2] == (byte) 0x90) {
			DovilaLog.debug(TAG,
			"autoCheck() success. Current baudrate = 3675.");
			autoCheckRunning = false;
			autoCheckPassed = true;
			baudrate = BAUDRATE_OK;
			_result = RESULT_SUCCESS;
			return _result;
		    }
		} else {
		    autoCheckRunning = false;
		    autoCheckPassed = false;
		    return RESULT_FAILED;
		}
		// Reached when both switches worked but neither probe reply ended in 0x90 0x00.
		DovilaLog.error(TAG,
		"autoCheck() failed. Current baudrate = 3675.");
		autoCheckRunning = false;
		autoCheckPassed = false;
		_result = RESULT_FAILED;
		return _result;
	    }
	    return _result;
    }

    /**
     * @description 与 Dovila 通信<br>
     * 错误码：<br>
     * ERR_CMD_NULL 命令输入为null或者长度小于5<br>
     * ERR_RES_NULL 返回buffer为null或者小于最短回复长度<br>
     * ERR_CMD_LEN 命令输入长度小于等于0或者大于cmd.length<br>
     * @param cmd 接口命令
     * @param cmdLen 命令长度
     * @param res 接口回复
     * @return int 通信状态
     */
    public static int transCommand(byte[] cmd, int cmdLen, byte[] res) {

	// Sends the command, and while replies end with the segment trailer 0x88 0x81 it sends a
	// follow-up command and appends each segment's data to res. It returns the total bytes placed
	// in res, or the core's error code.
	DovilaLog.debug(TAG,
	"Call DovilaSDKInterface.transCommand(byte[], int, byte[])");
	// 长度检查
	if (cmd == null || cmd.length < 5) {
	    DovilaLog.error(TAG,
	    "cmd is null, or too short.");
	    return ERR_CMD_NULL;
	}
	// res must hold at least 250 bytes. Each reply is first read into a separate 300-byte buffer
	// and copied here, so data beyond res.length is cut off.
	if (res == null || res.length < 250) {
	    DovilaLog.error(TAG,
	    "res is null, or too short.");
	    return ERR_RES_NULL;
	}
	// cmdLen counts from the start of cmd, and cmd must still be at least 5 bytes long; e.g. a
	// 5-byte cmd with cmdLen 3 passes.
	if (cmdLen <= 0 || cmdLen > cmd.length) {
	    DovilaLog
	    .error(TAG,
	    "cmdLen is less than 0, or larger than length of cmd.");
	    return ERR_CMD_LEN;
	}

	// _cmd and cmdLen_t start as the caller's command and are replaced by the follow-up command
	// after each chained segment. resLenCount counts the bytes already placed in res.
	byte[] _cmd = cmd;
	int cmdLen_t = cmdLen;
	int resLen;
	int resLenCount = 0;
	while (true) {
	    byte[] _res = new byte[300];
	    resLen = CoreDriver.transCommand(_cmd, cmdLen_t, _res);
	    // This line logs through android.util.Log directly, so setLogEnabled(false) does not
	    // silence it.
	    Log.d(TAG, "complete Dovila Api transCommand...");

	    // Zero or a negative core code ends the exchange and is returned unchanged, even when
	    // earlier segments were already copied into res.
	    if (resLen <= 0) {
		return resLen;
	    }
	    // Clamps a reported length beyond the 300-byte buffer so the trailer indexing below stays
	    // in range.
	    if (resLen > _res.length) {
		resLen = _res.length;
	    }
	    // A reply shorter than 4 bytes, or without the 0x88 0x81 trailer, is final. It is copied
	    // up to the room left in res, and the running total is returned. Example: a 260-byte res
	    // with 200 bytes used and an 80-byte reply copies 60 and returns 260.
	    if (resLen < 4 || _res[resLen - 2] != (byte) 0x88
		    || _res[resLen - 1] != (byte) 0x81) {
		int copyLen = Math.min(resLen, res.length - resLenCount);
		System.arraycopy(_res, 0, res, resLenCount, copyLen);
		return resLenCount + copyLen;
	    }
	    // 分段回复：末尾依次为后续长度高字节、低字节及 0x88 0x81 标记
	    int dataLen = resLen - 4;
	    // The four trailer bytes are dropped from the data. The follow-up length is big-endian,
	    // e.g. 0x01 0x20 before 0x88 0x81 gives nextLen 288. Masking keeps nextLen non-negative,
	    // so one of the two branches below always runs.
	    int nextLen = (_res[resLen - 3] & 0xFF) | ((_res[resLen - 4] & 0xFF) << 8);
	    if (nextLen > 0) {
		// A negative _remainingLen means the segment fits with room to spare. Example with a
		// 260-byte res: a 204-byte reply gives dataLen 200 and 0 + 200 - 260 = -60, so 200 bytes
		// are copied, resLenCount becomes 200 and the loop asks for more.
		int _remainingLen = resLenCount + dataLen - res.length;
		if (_remainingLen < 0) {
		    System.arraycopy(_res, 0, res, resLenCount, dataLen);
		    resLenCount += dataLen;
		    // Follow-up command built from nextLen; it replaces the caller's command for the rest
		    // of the loop, always with length 5.
		    _cmd = new byte[] { (byte) 0xF0, (byte) 0x80, 0x00, 0x00, (byte) nextLen };
		    cmdLen_t = 5;
		    continue;
		}
		// When the segment would reach or pass the end of res, only the room left is copied and
		// res.length is returned; the remaining segments are never requested.
		int roomLen = res.length - resLenCount;
		System.arraycopy(_res, 0, res, resLenCount,
			roomLen);
		return resLenCount + roomLen;
	    }
	    // nextLen 0 marks the last segment. It is copied whole if it fits, else cut to the room
	    // left, and the running total is returned.
	    if (nextLen == 0x00) {
		int _remainingLen = resLenCount + dataLen - res.length;
		if (_remainingLen < 0) {
		    System.arraycopy(_res, 0, res, resLenCount, dataLen);
		    return resLenCount + dataLen;
		}
		int roomLen = res.length - resLenCount;
		System.arraycopy(_res, 0, res, resLenCount,
			roomLen);
		return resLenCount + roomLen;
	    }
	}
    }

    /**
     * Sends cmd0 straight to CoreDriver, without transCommand's segment handling, and records the
     * outcome in autoCheckPassed; invokeBy is only logged, on success. A negative, zero or
     * one-byte length fails on resLen < 2 before res is indexed.
     */
    protected static int checkReply(byte[] cmd0, byte[] res, String invokeBy) {
	int resLen = CoreDriver.transCommand(cmd0, cmd0.length, res);

	// 检查回复值是否是0x9000
	if (resLen < 2 || res[resLen - 1] != 0x00
		|| res[resLen - 2] != (byte) 0x90) {
	    autoCheckRunning = false;
	    autoCheckPassed = false;
	    return RESULT_FAILED;
	} else {
	    DovilaLog.debug(TAG, invokeBy);
	    autoCheckRunning = false;
	    autoCheckPassed = true;
	}
	return RESULT_SUCCESS;
    }

    // ************Private Methods ************
    private static void autoConfig(int baudrate, Context context)
    throws IOException, ParserConfigurationException, SAXException {
	// Applies DovilaConfig's stored settings for the given baud-rate code; when autoConfigEnabled
	// is false, nothing is applied and nothing is thrown.
	if (autoConfigEnabled) {
	    DovilaLog.debug(TAG,
	    "Call DovilaSDKInterface.autoConfig(int).");
	    DovilaConfig.applyConfig(baudrate, context);
	}
    }

    /**
     * 保存配置文件
     * 
     * @param key 波特率
     * @param value
     * @param context
     * @throws SAXException 
     * @throws ParserConfigurationException 
     * @throws IOException 
     */
    public static void saveConfig(String key, int value, Context context) throws IOException, ParserConfigurationException, SAXException {
   	    // Forwards to DovilaConfig.saveConfig, and its exceptions reach the caller instead of
   	    // becoming false.
   	    DovilaConfig.saveConfig(key, value, context);
    }
    
    /**
	 * 开关 Dovila SDK 的日志
	 * 
	 * @param log 日志开关
	 */
    public static void setLogEnabled(boolean log) {
	    // Also switches CoreDriver's native flag, the same one setNativeFlag sets, so turning logs
	    // off clears that flag as well.
	    if(log){
	    	CoreDriver.setNativeFlag(true);
	    	DovilaLog.enableLog();
	    }else{
	    	CoreDriver.setNativeFlag(false);
	    	DovilaLog.disableLog();
	    }
    }
    
    /**
     * @param nativeFlag : native flag for recognition
     * @param debugFlag : debug flag
     * @param led : led flag
	 */
	public static void configureFlags(boolean nativeFlag, boolean debugFlag,boolean led) {
		// Exceptions are printed and swallowed; with a void return the caller cannot tell whether
		// the core took the flags.
		try {
			CoreDriver.configureFlags(nativeFlag, debugFlag, led);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @param isPlaySilencePcmDataEnable: whether play mute audio
	 * @param printLogFlag : whether print log of dovila
	 * @param isAutoStart: whether auto start
	 * @param isNeedSaveFile: whether save file
	 * @param rootDir: dir path of saving file
	 */
	public static void configureDevice(boolean isPlaySilencePcmDataEnable, boolean printLogFlag, boolean isAutoStart, boolean isNeedSaveFile , String rootDir) {
		try {
			CoreDriver.configureDevice(isPlaySilencePcmDataEnable, printLogFlag, isAutoStart,isNeedSaveFile,rootDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 修改波特率
     * 
     * @param rate 波特率
     */
    public static boolean changeBaudrate(int rate) {
	// Any rate is passed through; unlike tryBaudrate, there is no check against the two known
	// codes. An exception leaves the field unchanged and returns false.
	try {
	    // The field changes only when the core returns true; otherwise false is returned.
	    if(CoreDriver.changeBaudrate(rate))
		baudrate = rate;
	    else
		return false;
	} catch (Exception e) {
	    e.printStackTrace();
	    DovilaLog.error(TAG,
	    "Fail: Fail to change baudrate! ==> DovilaSDKinterface.changeBaudrate(...)");
	    return false;
	}
	DovilaLog.verbose(TAG,
	"Success:change baudrate to " + String.valueOf(rate));
	return true;
    }
    
    /**
     * 修改采样率
     * 
     * @param rate 采样率
     * @return true 成功
     */
    public static boolean changeSampleRate(int rate) {
	// Same pattern as changeBaudrate: any value reaches the core, unlike trySampleRate's three
	// rates, and sampleRate changes only when the core accepts it.
	try {
	    if(CoreDriver.changeSampleRate(rate))
		sampleRate = rate;
	    else
		return false;
	} catch (Exception e) {
	    e.printStackTrace();
	    DovilaLog.error(TAG,
	    "Fail: Fail to change samplerate! ==> DovilaSDKinterface.changeSampleRate(...)");
	    return false;
	}
	DovilaLog.verbose(TAG,
	"Success:change samplerate to " + String.valueOf(rate));
	return true;
    }

    /**
     * 初始化
     * 
     * @param bau 默认波特率
     * @param sam 默认采样率
     * @return 返回true表示成功,false表示失败
     */
    public static boolean initSDK(int bau, int sam) {
   	 	// Only passes the values to CoreDriver; the baudrate and sampleRate fields are not
   	 	// updated, so getBaudrate and getSampleRate keep their old values.
   	 	try {
   	 	    CoreDriver.initSDK(bau, sam);
   	 	} catch (Exception e) {
   	 	    e.printStackTrace();
   	 	    DovilaLog.error(
   	 		    TAG,
   	 	    "Fail: Fail to init SDK! ==> DovilaSDKInterface.initSDK()");
   	 	    return false;
   	 	}
   	 	DovilaLog.verbose(TAG,"Success: InitSDK Success, baudrate = "
   				+ String.valueOf(bau) + ", samplerate = "
   				+ String.valueOf(sam));
   		    return true;
       }

    /**
     * Called from the static block. It sets both fields and the core to the 14700 code and 44100
     * Hz, then turns on the command prefix and native flag and sets file save mode 0. Nothing here
     * is caught, so a CoreDriver exception would fail class initialization.
     */
    private static void initDovilaSdk() {
	DovilaLog.debug(TAG,
	"Call DovilaSDKInterface.initDovilaSDK().");
	int baudrate0 = DovilaSDKInterface.BAUDRATE_14700;
	int samplerate0 = SAMPLERATE_44100;
	baudrate = BAUDRATE_14700;
	sampleRate = samplerate0;
	// 设置默认波特率和采样率
	CoreDriver.initSDK(baudrate0, samplerate0);
	// 设置命令前缀
	CoreDriver.setCmdPrefix(true);
	// 打开本地算法
	CoreDriver.setNativeFlag(true);
	// 文件保存模式设为 0
	CoreDriver.setFileSaveMode(0);
	DovilaLog.debug(TAG,
	"initDovilaSDK() finished.");
	sdkInitialized = true;
    }

    /**
	 * 设置自动配置开关
	 * 
	 * @param flag true 开 
	 */
    private static void setAutoConfig(boolean flag) {
	// Only toggles the flag that autoConfig reads; no config is applied or undone.
	if (flag) {
	    DovilaLog.debug(TAG,
	    "openAutoConfig");
	    autoConfigEnabled = true;
	} else {
	    DovilaLog.debug(TAG,
	    "closeAutoConfig");
	    autoConfigEnabled = false;
	}
    }
    
    /**
	 * 设置前补偿长度
	 * 
	 * @param length 长度
	 * @return 返回true表示成功,false表示失败
	 */
    public static boolean setPreLength(int length) {
	// Forwards to CoreDriver; a thrown exception is logged and turned into false.
	try {
	    CoreDriver.setPreLength(length);
	} catch (Exception e) {
	    e.printStackTrace();
	    DovilaLog.error(TAG,
	    "Fail: Fail to setPreLength! ==> DovilaSDKInterface.setPreLength(...)");
	    return false;
	}
	DovilaLog.verbose(TAG,
	"Success: set setPreLength to " + String.valueOf(length));
	return true;
    }

    /**
     * 设置自动检测开关
     * 
     * @param flag 打开为true
     */
    private static void setAutoCheck(boolean flag) {
	// Enabling also clears autoCheckRunning, while disabling sets it true, so autoCheckRunning
	// reads true while checks are off.
	if (flag) {
	    DovilaLog
	    .debug(TAG, "openAutoCheck");
	    autoCheckEnabled = true;
	    autoCheckRunning = false;
	} else {
	    DovilaLog.debug(TAG,
	    "closeAutoCheck");
	    autoCheckEnabled = false;
	    autoCheckRunning = true;
	}
    }

    /**
	 * 设置后补偿长度
	 * 
	 * @param length 长度
	 * @return 返回true表示成功,false表示失败
	 */
    public static boolean setEndLength(int length) {
	try {
	    CoreDriver.setEndLength(length);
	} catch (Exception e) {
	    e.printStackTrace();
	    DovilaLog.error(TAG,
	    "Fail: Fail to setEndLength! ==> DovilaSDKInterface.setEndLength(...)");
	    return false;
	}
	DovilaLog.verbose(TAG,
	"Success: set setEndLength to " + String.valueOf(length));
	return true;
    }

    /**
     * 耳机插拔处理，插入时执行自动检测
     * 
     * @return true是成功 
     * @param isPlugIn true为耳机插入
     * @param ctx 上下文
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public static boolean handleHeadSet5(Context ctx, boolean isPlugIn)
    throws InterruptedException, ExecutionException {
	boolean flag;
	DovilaLog.debug(TAG,
	"handleHeadSet to " + isPlugIn);
	// Plug-in path: music volume goes to the stream maximum with flag 0 (no UI). A check then
	// runs, and this thread blocks on its result for at least the 1.5 s sleep in AutoCheckTask.
	if (isPlugIn) {
	    AudioManager am = (AudioManager) ctx
	    .getSystemService(Context.AUDIO_SERVICE);
	    am.setStreamVolume(AudioManager.STREAM_MUSIC,
		    am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
	    DovilaLog.debug(TAG,
	    "Set music volumn to max.");
	    // A previous unplug's shutdownNow leaves the executor unable to accept tasks, so a new
	    // single-thread pool is made.
	    if (executor.isShutdown()) {
		executor = Executors.newFixedThreadPool(1);
	    }
	    // Looper.prepare throws if the thread already has a Looper, hence the check. The Looper is
	    // prepared on the calling thread before AutoCheckTask is constructed.
	    if(Looper.myLooper() == null){
	    	Looper.prepare();
	    }
	    Future<Boolean> result = executor.submit(new AutoCheckTask(ctx));
	    // get() rethrows a failure inside the task as ExecutionException and an interrupt of this
	    // thread as InterruptedException, both passed to the caller.
	    if (result.get()) {
		flag = true;
		DovilaLog.error(TAG,
		"handleHeadSet() success.");
	    } else {
		flag = false;
		DovilaLog.error(TAG,
		"handleHeadSet() failed.");
	    }
	} else {
	    // Unplug path: shutdownNow interrupts a check still running, e.g. during its sleep. The
	    // core is then stopped and true is returned without any check.
	    executor.shutdownNow();
	    CoreDriver.stopCore();
	    flag = true;
	}
	return flag;
    }

    /**
	 * 注册文件操作类
	 * 
	 * @param cl 文件操作类
	 * @return 返回true表示成功,false表示失败
	 */
    public static boolean registerFileUtils(@SuppressWarnings("rawtypes") Class cl) {
   	try {
    	   // Forwards the class to CoreDriver; an exception is logged and becomes false.
    	   CoreDriver.registerFileUtils(cl);
   	} catch (Exception e) {
   	    e.printStackTrace();
   	    DovilaLog.error(TAG,
   	    "Fail: Fail to registerFileUtils! ==> DovilaSDKInterface.registerFileUtils()");
   	    return false;
   	}
   	DovilaLog.verbose(TAG,
   	"Success: RegisterFileUtils Success");
   	return true;
       }
  

    /**
     * 获取当前采样率
     * 
     * @return int 当前采样率
     */
    public static int getSampleRate() {
	return sampleRate;
    }

    /**
     * @param ctx	application上下文
     * @return		自动检测状态
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    static int autoCheckWithConfig(Context ctx) throws IOException,
   	ParserConfigurationException, SAXException {
   	// Unlike autoCheck5, only one rate is tried, chosen from stored configs: 14700 when it has
   	// one, else 3675. With neither config the result is RESULT_FAILED, and with checks disabled it
   	// is RESULT_NO_DEVICE. No config is applied here.
   	int _result = RESULT_NO_DEVICE;
   	if (autoCheckEnabled) {
   	    DovilaConfigEntry conf0 = DovilaConfig.getConfig(
   		    BAUDRATE_OK, ctx);
   	    DovilaConfigEntry conf1 = DovilaConfig.getConfig(
   		    BAUDRATE_14700, ctx);
   	    if (conf0 == null && conf1 == null) {
   		return RESULT_FAILED;
   	    }

   	    // 尝试波特率
   	    if (conf1 != null) {
   		// A refused switch ends the check at once, and the other rate is not tried even if it has
   		// a config.
   		if (tryBaudrate(BAUDRATE_14700)) {
   		    baudrate = BAUDRATE_14700;
   		} else {
   		    autoCheckRunning = false;
   		    autoCheckPassed = false;
   		    return RESULT_FAILED;
   		}
   	    } else {
   		if (conf0 != null) {
   		    if (tryBaudrate(BAUDRATE_OK)) {
   			baudrate = BAUDRATE_OK;
   		    } else {
   			autoCheckRunning = false;
   			autoCheckPassed = false;
   			return RESULT_FAILED;
   		    }
   		}
   	    }
   	    autoCheckRunning = true;
   	    // Same five-byte probe as autoCheck5, sent after a 1000 ms timeout is set.
   	    byte[] cmd = { (byte) 0xF0, (byte) 0xC3, 0x00, 0x00, 0x00 };
   	    byte[] res = new byte[260];
   	    CoreDriver.setTimeOut(1000);
   	    int resLen = CoreDriver.transCommand(cmd, cmd.length, res);
   	    // Success needs the reply's last two bytes to be 0x90 then 0x00. tryBaudrate has already
   	    // set baudrate, so here it only chooses the log text.
   	    if (resLen >= 2 && res[resLen - 1] == 0x00
   		    && res[resLen - 2] == (byte) 0x90) {
   		if (baudrate == BAUDRATE_OK) {
   		    DovilaLog.debug(TAG,
   			    "autoCheck() success. Current baudrate = 3675.");
   		} else if (baudrate == BAUDRATE_14700) {
   		    DovilaLog
   		    .debug(TAG,
   			    "autoCheck() success. Current baudrate = 14700.");
   		}
   		autoCheckRunning = false;
   		autoCheckPassed = true;
   		_result = RESULT_SUCCESS;
   		return _result;
   	    } else {
   		// A bad reply leaves baudrate at the code just switched to.
   		autoCheckRunning = false;
   		autoCheckPassed = false;
   		_result = RESULT_FAILED;
   	    }
   	}
   	return _result;
       }

    /**
     * 设置本地算法运行标志
     * 
     * @param flag true开
     */
    public static void setNativeFlag(boolean flag) {
	// Exceptions are printed and swallowed, so a failed call is silent apart from the stack trace.
	try {
	    CoreDriver.setNativeFlag(flag);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public static String getConfigInfo(Context ctx) throws IOException,
    ParserConfigurationException, SAXException {
	return DovilaConfig.getConfigInfo(ctx);
    }

    /**
     * 启动Dovila核心
     */
    public static void startCore() {
	CoreDriver.startCore();
    }

    /**
     * 设置文件保存模式
     * 
     * @param savemode 保存文件设置
     * @return true 成功
     */
    public static boolean setFileSaveMode(int savemode) {
   	 	try {
   	 	    CoreDriver.setFileSaveMode(savemode);
   	 	} catch (Exception e) {
   	 	    e.printStackTrace();
   	 	    DovilaLog.error(
   	 		    TAG,
   	 	    "Fail: Fail to setFileSaveMode! ==> DovilaSDKInterface.setFileSaveMode(...)");
   	 	    return false;
   	 	}
   	 	DovilaLog.verbose(TAG,
   	 	"Success: set FileSaveMode to " + String.valueOf(savemode));
   		    return true;
       }
 
    /**
     * @param flag 设置是否自运行 true为自动运行
	 */
	public static boolean setAutoStart(boolean flag) {
		try {
			CoreDriver.setAutoStart(flag);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

    /**
     * 停止Dovila
     */
    public static void stopCore() {
	CoreDriver.stopCore();
    }

    /**
     * 设置调试日志输出
     * 
     * @param flag 是否打印日志
     */
    public static void setDebugOutput(boolean flag) {
	try {
	    CoreDriver.setDebugOutput(flag);;
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public static boolean setAudioTrackBuffer(int audiotrackbuffer) {
   		try {
   			// The core is stopped and started after the new size is set. If any of the three calls
   			// throws, false is returned, and the core may remain stopped if startCore was the call
   			// that failed.
   			CoreDriver.setAudioTrackBuffer(audiotrackbuffer);
   			// 重新初始化核心
   			CoreDriver.stopCore();
   		    CoreDriver.startCore();
   		} catch (Exception e) {
   		    e.printStackTrace();
   		    DovilaLog.error(
   			    TAG,
   		    "Fail: Fail to setAudioTrackBuffer! ==> DovilaSDKInterface.setAudioTrackBuffer(...)");
   		    return false;
   		}
   		DovilaLog.verbose(TAG,
   				"Success: set AudioTrackBuffer to " + String.valueOf(audiotrackbuffer));
   		    return true;
       }
    
    public static String getSdkVersion() {
    	String sSdkVersionString="";
       		try {
       			// When CoreDriver throws, the empty string set above is returned instead of an
       			// exception.
       			sSdkVersionString = CoreDriver.getSdkVersion();
       		} catch (Exception e) {
       		    e.printStackTrace();
       		    DovilaLog.error(
       			    TAG,
       		    "Fail: Fail to get SDK version! ==> DovilaSDKInterface.getSdkVersion()");
       		}
    	return sSdkVersionString;
    }

    public static boolean setAudioRecordBuffer(int audiorecordbuffer) {
   		try {
   			// Same stop-and-start sequence as setAudioTrackBuffer, applied to the record buffer.
   			CoreDriver.setAudioRecordBuffer(audiorecordbuffer);
   			// 重新初始化核心
   			CoreDriver.stopCore();
   		    CoreDriver.startCore();
   		} catch (Exception e) {
   		    e.printStackTrace();
   		    DovilaLog.error(
   			    TAG,
   		    "Fail: Fail to setAudioRecordBuffer! ==> DovilaSDKInterface.setAudioRecordBuffer(...)");
   		    return false;
   		}
   		DovilaLog.verbose(TAG,
   				"Success: set AudioRecordBuffer to " + String.valueOf(audiorecordbuffer));
   		    return true;
       }

	public static boolean setCmdPrefix(boolean aByteToBit) {
		try {
   			// autoCheck sets the same core prefix off for its run and AutoCheckTask sets it on
   			// afterwards, overriding a value set here.
   			CoreDriver.setCmdPrefix(aByteToBit);
   		} catch (Exception e) {
   		    e.printStackTrace();
   		    DovilaLog.error(TAG,"Fail: Fail to setCmdPrefix! ==> DovilaSDKInterface.setCmdPrefix(...)");
   		    return false;
   		}
   		DovilaLog.verbose(TAG,	"Success: Set CmdPrefix to " + String.valueOf(aByteToBit));
   		return true;
	}
	
	public static boolean setPlayDelay(int aPlayDelay) {
		try {
   			CoreDriver.setPlayDelay(aPlayDelay);
   		} catch (Exception e) {
   		    e.printStackTrace();
   		    DovilaLog.error(TAG,"Fail: Fail to setPlayDelay! ==> DovilaSDKInterface.setPlayDelay(...)");
   		    return false;
   		}
   		DovilaLog.verbose(TAG,	"Success: set PlayDelay to " + String.valueOf(aPlayDelay));
   		return true;
	}

	public static boolean setMaxAmplitude(int aMaxAmplitude) {
		try {
   			CoreDriver.setMaxAmplitude(aMaxAmplitude);
   		} catch (Exception e) {
   		    e.printStackTrace();
   		    DovilaLog.error(TAG,"Fail: Fail to setMaxAmplitude! ==> DovilaSDKInterface.setMaxAmplitude(...)");
   		    return false;
   		}
   		DovilaLog.verbose(TAG,	"Success: set MaxAmplitude to " + String.valueOf(aMaxAmplitude));
   		return true;
	}

	public static boolean setMinAvailableAmplitude(int aMinAvailableAmplitude) {
		try {
   			CoreDriver.setMinAvailableAmplitude(aMinAvailableAmplitude);
   		} catch (Exception e) {
   		    e.printStackTrace();
   		    DovilaLog.error(TAG,"Fail: Fail to setMinAvailableAmplitude! ==> DovilaSDKInterface.setMinAvailableAmplitude(...)");
   		    return false;
   		}
   		DovilaLog.verbose(TAG,	"Success: set MinAvailableAmplitude to " + String.valueOf(aMinAvailableAmplitude));
   		return true;
	}

	public static boolean setTimeOut(int aTimeOut) {
		try {
   			// Auto-check sets this same core timeout to 1000 ms, and AutoCheckTask then sets 3000
   			// ms, replacing any value set here.
   			CoreDriver.setTimeOut(aTimeOut);
   		} catch (Exception e) {
   		    e.printStackTrace();
   		    DovilaLog.error(TAG,"Fail: Fail to setTimeOut! ==> DovilaSDKInterface.setTimeOut(...)");
   		    return false;
   		}
   		DovilaLog.verbose(TAG,	"Success: set Timeout to " + String.valueOf(aTimeOut));
   		return true;
	}
	
	public static boolean setInitBufferArgs(int arg1) {
		try {
			// Sets the record buffer like setAudioRecordBuffer, but without stopping and starting
			// the core.
			CoreDriver.setAudioRecordBuffer(arg1);
		} catch (Exception e) {
   		    e.printStackTrace();
   		    DovilaLog.error(TAG,"Fail: Fail to setInitBufferArgs! ==> DovilaSDKInterface.setInitBufferArgs(...)");
   		    return false;
   		}
		DovilaLog.verbose(TAG,	"Success: setInitBuffer ");
   		return true;
	}
	
	public static boolean setInitTrackBufferArgs(int arg1) {
		try {
			// Sets the track buffer like setAudioTrackBuffer, but without stopping and starting
			// the core.
			CoreDriver.setAudioTrackBuffer(arg1);
		} catch (Exception e) {
   		    e.printStackTrace();
   		    DovilaLog.error(TAG,"Fail: Fail to setInitTrackBufferArgs! ==> DovilaSDKInterface.setInitTrackBufferArgs(...)");
   		    return false;
   		}
		DovilaLog.verbose(TAG,	"Success: setInitTrackBuffer ");
   		return true;
	}

    // ************ Private Methods ************
    private static boolean tryBaudrate(int baudrate0) {
	// Only BAUDRATE_OK and BAUDRATE_14700 reach the core; any other code logs an error and returns
	// false with baudrate unchanged. On success the field is updated here, before any probe, so a
	// later failed probe leaves it at the new code.
	boolean flag;
	DovilaLog.debug(TAG,
	"Call DovilaSDKInterface.changeBaudrate(int)");
	// 只在可靠波特率上尝试
	if (baudrate0 == BAUDRATE_OK || baudrate0 == BAUDRATE_14700) {
	    if (CoreDriver.changeBaudrate(baudrate0)) {
		DovilaLog.debug(
			TAG,
		"Change baudrate success.");
		baudrate = baudrate0;
		flag = true;
	    } else {
		DovilaLog.error(
			TAG,
		"Change baudrate failed.");
		flag = false;
	    }
	} else {
	    DovilaLog.error(TAG,
	    "Wrong baudrate.");
	    flag = false;
	}
	return flag;
    }

    /**
     * Accepts only 44100, 22050 and 11025 Hz; any other rate returns false without calling the
     * core, and sampleRate changes only when the core accepts the rate.
     */
    private static boolean trySampleRate(int rate) {
	boolean flag;
	DovilaLog.debug(TAG,
	"Call DovilaSDKInterface.changeSamplerate(int)");
	// 只在可靠采样率上尝试
	if (rate == SAMPLERATE_44100
		|| rate == SAMPLERATE_22050
		|| rate == SAMPLERATE_11025) {
	    if (CoreDriver.changeSampleRate(rate)) {
		DovilaLog.debug(
			TAG,
		"Change samplerate success.");
		sampleRate = rate;
		flag = true;
	    } else {
		DovilaLog.error(
			TAG,
		"Change samplerate failed.");
		flag = false;
	    }
	} else {
	    DovilaLog.error(TAG,
	    "Wrong samplerate.");
	    flag = false;
	}
	return flag;
    }

}

/*
 * Static facade over AudioEngine and DovilaConfig, and loading the class runs initDovilaSdk, which
 * starts the engine at baud code 3 and 44100 Hz. transCommand sends a caller's command; while
 * replies end in 0x88 0x81 it issues follow-up commands and joins the chunks in the caller's
 * buffer. autoCheck and autoCheckWithConfig choose a baud code by sending a fixed five-byte probe
 * and accepting a reply that ends in 0x90 0x00. handleHeadSet runs autoCheck on a single-thread
 * executor through HeadsetCheckTask. currentBaudrate, currentSampleRate and the auto-check flags
 * are shared static state, and many other methods wrap a single engine call, printing any
 * exception and returning false or nothing.
 */
package com.cylalix.audio.driver.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Log;

import com.cylalix.audio.config.dovila2.DeviceConfig;
import com.cylalix.audio.config.dovila2.DovilaConfig;
import com.cylalix.audio.driver.core.engine.AudioEngine;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DovilaSdk {
	
	public static final String TAG = "DovilaSDKInterface";
	
	public static final String ACTION_AUTO_CHECK = "cn.com.whty.DovilaSDKLib.AUTO_CHECK";//auto_check
    public static final String STATE_NAME = "Dovila State";
    public static final String HEADSET_PLUG_STATE_NAME = "Headset Plug State";
    
    /**
     * 
     * 函数运行结果：
     * 
     * ERR_CMD_NULL - 由于指令为空导致的错误。
     * ERR_RES_NULL - 由于接收响应缓存为空或太短导致的错误。
     * ERR_CMD_LEN  - 由于指令非法导致的错误。
     * ERR_ABORTED  - 由于外部因素导致的错误。
     * ERR_PROCESS_FAILED - 执行指令失败 - 硬件错误
     */
    public static final int ERR_CMD_NULL = -11;
    public static final int ERR_RES_NULL = -12;
    public static final int ERR_CMD_LEN = -13;
    public static final int ERR_ABORTED = -14;
    /**
     * transCommand returns these codes, but it also passes any zero or negative count from
     * AudioEngine.transceive through unchanged, so a failure result is not always one of these
     * five values.
     */
    public static final int ERR_PROCESS_FAILED = -15;
    
    /**
     * SDK内部使用。
     */
    public static final int SAVE_MODE_DEFAULT = 0;
    
    /**
     * SDK内部使用。
     */
    public static final int BAUDRATE_CODE_14700 = 3;
    
    /**
     * 可作为 initSdk 函数的采样率参数值。
     */
    public static final int SAMPLE_RATE_44100 = 44100;
    public static final int SAMPLE_RATE_22050 = 22050;
    public static final int SAMPLE_RATE_11025 = 11025;

    /**
     * initDovilaSdk()中会将currentBaudrate设置为BAUDRATE_CODE_14700。
     */
    private static int currentBaudrate = 3;
    
    /**
     * initDovilaSdk()中会将currentSampleRate设置为SAMPLE_RATE_44100。
     */
    private static int currentSampleRate = 44100;
    
    /**
     * 是否自动配置的标志。
     * 
     * + 默认值: 打开自动配置
     */
    private static boolean autoConfigEnabled = true;
    
    /**
     * 是否自动查询的标志。
     * 
     * + 默认值: 打开自动查询
     */
    private static boolean autoCheckEnabled = true;
    
    /**
     * SDK内部使用。
     */
    private static int saveMode = SAVE_MODE_DEFAULT;
    
    /**
     * 是否已完成初始化。
     */
    private static boolean sdkInitialized = false;
    
    /**
     * 是否已经完成自动查询。
     */
    protected static boolean autoCheckSuccess = false;
    
    /**
     * 是否已在运行查询。
     */
    private static boolean autoCheckRunning = false;
    
    // 结果定义
    protected final static int RESULT_INIT		  = 1000;
    /**
     * The codes are 1000, 1001 and 1002. autoCheck and autoCheckWithConfig return RESULT_INIT
     * untouched when autoCheckEnabled is false, and HeadsetCheckTask counts it as a failed check,
     * the same as RESULT_FAILED.
     */
    protected final static int RESULT_FAILED      = RESULT_INIT + 1;
    protected final static int RESULT_SUCCESS     = RESULT_INIT + 2;
    
    // 处理headset的线程。
    private static ExecutorService executor = Executors.newFixedThreadPool(1);
	
	static {
		// Class loading runs these two calls in order. setLogEnabled(true) switches engine routing
		// and logging on before initDovilaSdk starts the engine, so an exception from
		// AudioEngine.init surfaces as a class initialisation error on first use of DovilaSdk.
		DovilaSdk.setLogEnabled(true);
		initDovilaSdk();
	}
	
    /**
     * 获取当前的波特率。
     * 
     * @return 0 - 波特率为3675。
     *         BAUDRATE_CODE_14700 - 波特率为14700。
     */
    public static int getBaudrate() {
    	// Returns the stored baud code (3 after class loading), not a rate in baud.
    	// changeBaudrate, setBaudrate and the auto-check methods update it, but initSdk does not.
    	return currentBaudrate;
    }
    
    /**
     * Probes the device at baud code 3 first and then at code 0. Each attempt switches the engine
     * rate, calls autoConfig for that code, sets a 1000 ms timeout and sends the five-byte probe,
     * and it succeeds when the reply ends in 0x90 0x00. The result is RESULT_SUCCESS with
     * currentBaudrate left at the working code, RESULT_FAILED, or RESULT_INIT when auto-check is
     * disabled.
     */
    static int autoCheck(Context context) throws IOException, ParserConfigurationException, SAXException {
    	
    	int retVal = RESULT_INIT;
        
        if (autoCheckEnabled) {
        	DovilaLog.logDebug(TAG, "Call DovilaSDKInterface.autoCheck().");
        	
        	autoCheckRunning = true;
        	
        	byte[] commandVer = new byte[] {(byte) 0xf0, (byte) 0xc3, 0x00, 0x00, 0x00};
        	// The reply buffer handed to transceive; the length transceive returns is used to
        	// index the status bytes below.
        	byte[] response = new byte[260];
        	byte[] responseCode = new byte[2];
        	
        	int commandLength = commandVer.length;
        	int responseValuebLength = -1;
        	
        	// Baudrate = 14700
        	if (!changeBaudrate(BAUDRATE_CODE_14700)) {
            	// If the engine refuses code 3, the check ends here as a failure. The code 0
            	// attempt is reached only when the switch to code 3 worked but the probe did not
            	// succeed.
            	autoCheckRunning = false;
            	autoCheckSuccess = false;
            	
            	retVal = RESULT_FAILED;

        	} else {

            	// autoConfig runs before the probe. An IOException or parser error from it
            	// propagates out of autoCheck and leaves autoCheckRunning true, since nothing here
            	// catches it.
            	autoConfig(BAUDRATE_CODE_14700, context);
            	AudioEngine.setTimeout(1000);
            	
        		responseValuebLength = AudioEngine.transceive(commandVer, commandLength, response);
        		
        		// A reply of fewer than two bytes, including a zero or negative error count,
        		// cannot carry the status pair, so it falls through to the code 0 attempt.
        		if (responseValuebLength >= 2) {
        			
        			// 获取返回码
            		System.arraycopy(response, responseValuebLength - 2, responseCode, 0, 2);
            		
            		// Both tests read the last two reply bytes. responseCode holds copies of them,
            		// so its index 1 is the last byte, which must be 0x00, and the byte before it
            		// must be 0x90. For a 5-byte reply, the bytes at indexes 3 and 4 are checked.
            		if (responseCode[responseCode.length - 1] == (byte) 0x00) {
                		if (response[responseValuebLength - 2] == (byte) 0x90) {
                    		DovilaLog.logDebug(TAG, "autoCheck() success. " + 
                    				"Current baudrate = 14700.");
                    		
                    		autoCheckRunning = false;
                    		autoCheckSuccess = true;
                    		
                    		retVal = RESULT_SUCCESS;
                    		currentBaudrate = BAUDRATE_CODE_14700;
                    		
                    		return retVal;
                    	}
            		}
        		}
        		
        		// Baudrate = 3675
        		if (!changeBaudrate(0)) {
                	// Fallback to code 0. A refusal here also returns RESULT_FAILED, but without
                	// the error log that a failed probe writes below.
                	autoCheckRunning = false;
                	autoCheckSuccess = false;
                	
                	retVal = RESULT_FAILED;
            	} else {
            		
                	autoConfig(0, context);
                	AudioEngine.setTimeout(1000);
                	
            		responseValuebLength = AudioEngine.transceive(commandVer, commandLength, response);
            		
            		if (responseValuebLength >= 2) {
            			
            			// 获取返回码
                		System.arraycopy(response, responseValuebLength - 2, responseCode, 0, 2);
                		
                		if (responseCode[responseCode.length - 1] == (byte) 0x00) {
                    		if (response[responseValuebLength - 2] == (byte) 0x90) {
                        		DovilaLog.logDebug(TAG, "autoCheck() success. " + 
                        				"Current baudrate = 3675.");
                        		
                        		autoCheckRunning = false;
                        		autoCheckSuccess = true;
                        		
                        		retVal = RESULT_SUCCESS;
                        		currentBaudrate = 0;
                        		
                        		return retVal;
                        	}
                		}
            		}
                	
                	// Reached when the code 0 probe returned fewer than two bytes or a different
                	// status. currentBaudrate stays 0 because changeBaudrate already stored it.
                	DovilaLog.logError(TAG, "autoCheck() failed. " + 
            				"Current baudrate = 3675.");
            		
            		autoCheckRunning = false;
            		autoCheckSuccess = false;
            		
                	retVal = RESULT_FAILED;
            		
            	}
        	}
        	
    	}
    	
    	return retVal;
    }

    /**
     * Sends one command and returns how many bytes were placed in res, or a negative error.
     * Arguments are checked in order (cmd, then res, then cmdLen), so only the first problem is
     * reported. A reply ending in 0x88 0x81 carries a two-byte length just before that trailer.
     * Its payload is appended to res and a follow-up command is sent, repeating until a plain
     * reply or a zero length ends the exchange or res is full.
     */
    public static int transCommand(byte[] cmd, int cmdLen, byte[] res) {
    	
    	int transBytesNum = ERR_CMD_LEN;
    	
    	DovilaLog.logDebug(TAG, "Call DovilaSDKInterface.transCommand(byte[], int, byte[])");
    	
    	// cmd must hold at least five bytes even when cmdLen is smaller; a null cmd and a short
    	// cmd both give ERR_CMD_NULL.
    	if (cmd == null || cmd.length < 5) {
    		
    		DovilaLog.logError(TAG, "cmd is null, or too short.");
    		
    		transBytesNum = ERR_CMD_NULL;
    		
    	} else if (res == null || res.length < 250) {
    		
    		// res needs room for at least 250 bytes. Longer replies are cut to res.length, so res
    		// is never overrun.
    		DovilaLog.logError(TAG, "res is null, or too short.");
    		
    		transBytesNum = ERR_RES_NULL;
    		
    	} else if (cmdLen <= 0 || cmdLen > cmd.length) {
    		
    		// cmdLen must lie in 1..cmd.length. For example, a 5-byte cmd with cmdLen 6 gives
    		// ERR_CMD_LEN.
    		DovilaLog.logError(TAG, "cmdLen is less than 0, or larger than length of cmd.");
    		
    		transBytesNum = ERR_CMD_LEN;
    		
    	} else {

        	// The first round sends the caller's command. After a chunk with a positive length,
        	// command is replaced by a follow-up request.
        	byte[] command = cmd;
        	int    commandLength = cmdLen;
        	
    		int    responseValueLength = -1;
    		
    		// Bytes already written to res. It never exceeds res.length, because every copy is cut
    		// to the space left.
    		int    usedLength = 0;
    		
        	// The loop exits only through a break: a failed call, an oversized count, a plain
        	// reply, a zero length, or res filling up.
        	while (true) {
        		
        		// 每次请求的响应缓存固定为300字节。
        		byte[] response = new byte[300];
        		
        		responseValueLength = AudioEngine.transceive(command, commandLength, response);
        		
        		Log.d(TAG, "complete Dovila Api transCommand...");
        		
        		// A zero or negative transceive result is returned as is, even when earlier chunks
        		// were already copied into res.
        		if (responseValueLength <= 0) { // 执行命令失败
        			transBytesNum = responseValueLength;
        			break;
        		} else if (responseValueLength > response.length) {
        			// A count above the 300-byte buffer would index past it, so it is mapped to
        			// ERR_PROCESS_FAILED.
        			transBytesNum = ERR_PROCESS_FAILED;
        			break;
        		} else if (responseValueLength < 4 ||
        				response[responseValueLength - 2] != (byte) 0x88 ||
        				response[responseValueLength - 1] != (byte) 0x81) { // 正常
        			
        			// A plain reply is copied whole, final two bytes included, and cut to the
        			// space left. For example, usedLength 96, res.length 250 and a 10-byte reply
        			// give copyLength 10 and a result of 106.
        			int copyLength = Math.min(responseValueLength, res.length - usedLength);
        			System.arraycopy(response, 0, res, usedLength, copyLength);
        			transBytesNum = usedLength + copyLength;
        			
        			break;
        		} else { // 需要继续取数据
        			
        			// 高字节按有符号数参与运算，为负时重发同一条命令。
        			int length = (response[responseValueLength - 3] & 0xFF) | 
        					(response[responseValueLength - 4] << 8);
        			
        			// The length is read from the two bytes before the trailer, high byte first:
        			// 0x01 0x2C gives 300, and 0x00 0x20 gives 32.
        			if (length > 0) {
        				// This is negative when the chunk's payload, which is the reply minus its
        				// four-byte tail, still fits. For example, usedLength 0, res.length 250
        				// and a 100-byte reply give 0+100-4-250 = -154, so 96 bytes are copied.
        				int extraLength = usedLength + responseValueLength - 4 - res.length;
        				
        				// 响应数据转移到用户提供的响应缓存中
        				if (extraLength < 0) {
        					System.arraycopy(response, 0, res, usedLength, responseValueLength - 4);
        					usedLength += responseValueLength - 4;
        				} else {
        					// res is full, so as much payload as fits is copied and res.length is
        					// returned. For example, usedLength 96 and a 200-byte reply give
        					// extraLength 42, so 154 bytes are copied and 250 is returned.
        					int remaining = res.length - usedLength;
        					System.arraycopy(response, 0, res, usedLength, remaining);
        					usedLength += remaining;
        					transBytesNum = usedLength;
        					break;
        				}
        				
        				// The follow-up carries only the low byte of length, because the cast
        				// drops the rest; a length of 300 is sent as 0x2C.
        				command = new byte[]{(byte)0xf0, (byte)0x80, 0x00, 0x00, (byte) length};
        				commandLength = command.length;
        				
        			} else if (length == 0) {
        				// A zero length marks the final chunk. Its payload, minus the four tail
        				// bytes, is appended (cut to fit if res is full), and the loop ends.
        				int extraLength = usedLength + responseValueLength - 4 - res.length;
        				
        				// 响应数据转移到用户提供的响应缓存中
        				if (extraLength < 0) {
        					System.arraycopy(response, 0, res, usedLength, responseValueLength - 4);
        					usedLength += responseValueLength - 4;
        					transBytesNum = usedLength;
        				} else {
        					int remaining = res.length - usedLength;
        					System.arraycopy(response, 0, res, usedLength, remaining);
        					usedLength += remaining;
        					transBytesNum = usedLength;
        				}	
        				
        				break;
        			}
        			
        		}
        		
        	}
    	}
    	
    	return transBytesNum;
    }
    
    /**
     * Sends every byte of response as the command, reads the reply into responseCode, and applies
     * the same 0x90 0x00 test as autoCheck. Whatever the result, autoCheckRunning is cleared and
     * autoCheckSuccess records the outcome; logString is logged only on success.
     */
    protected static int verifyResponse(byte[] response, byte[] responseCode, String logString) {
    	final int responseValuebLength = AudioEngine.transceive(response, response.length, responseCode);
		
		if (responseValuebLength >= 2) {
			
			if (responseCode[responseValuebLength - 1] == (byte) 0x00) {
				
	    		if (responseCode[responseValuebLength - 2] == (byte) 0x90) {
	    			
	    			DovilaLog.logDebug(TAG, logString);
					
					autoCheckRunning = false;
					autoCheckSuccess = true;
					
					return RESULT_SUCCESS;
					
	    		}
			} 
		}
		
		autoCheckRunning = false;
		autoCheckSuccess = false;
		
		return RESULT_FAILED;
    }
    
    /**
     * Does nothing when autoConfigEnabled is false. Otherwise it hands the baud code, 0 or 3 in
     * the callers here, to DovilaConfig.autoConfig, and the parse and I/O exceptions from that
     * call propagate.
     */
    private static void autoConfig(int basicBaudrate, Context context) throws IOException, ParserConfigurationException, SAXException {
    	if(autoConfigEnabled) {
    		
    		DovilaLog.logDebug(TAG, "Call DovilaSDKInterface.autoConfig(int).");
    		
    		// baudrateConfig = 0 or 3
    		DovilaConfig.autoConfig(basicBaudrate, context);
    		
    	}
    }
    
    /**
     * Delegates straight to DovilaConfig.parseConfig; exceptions propagate, and no static field
     * here is changed.
     */
    public static void saveConfig(String address, int version, Context context) throws IOException, ParserConfigurationException, SAXException {
    	DovilaConfig.parseConfig(address, version, context);
    }
    
    /**
     * Besides logging, this sets AudioEngine audio routing to the same value, so turning logs off
     * also calls setAudioRouting(false).
     */
    public static void setLogEnabled(boolean enabled) {
        if (enabled) {
            
            AudioEngine.setAudioRouting(true);
            DovilaLog.enableLogging();
            
        } else {
            
            AudioEngine.setAudioRouting(false);
            DovilaLog.disableLogging();
        }
    }
    
    /**
     * Any exception is printed and dropped, so the caller gets no sign of failure.
     */
    public static void configureStream(boolean aGC, boolean agc, boolean highFreq) {
        try {
                AudioEngine.configureStream(aGC, agc, highFreq);
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
    /**
     * Same as configureStream: failures are only printed.
     */
    public static void configureRecording(boolean fillData, boolean start, boolean started, boolean finished, String dir) {
        try {
                AudioEngine.configureRecording(fillData, start, started, finished, dir);
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
    /**
     * Returns false when an exception is thrown or the engine refuses the rate. In that
     * case currentBaudrate keeps its old value. Unlike changeBaudrate, no range check is made.
     */
    public static boolean setBaudrate(int baudrateValue) {
    	
    	try {
    		
    		if (AudioEngine.changeBaudrate(baudrateValue)) {
    			currentBaudrate = baudrateValue;
    		} else {
    			DovilaLog.logError(TAG, "Fail: Fail to change baudrate! ==> DovilaSDKinterface.changeBaudrate(...)");
    			return false;
    		}

    	} catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to change baudrate! ==> DovilaSDKinterface.changeBaudrate(...)");	
            return false;
        }
    	
    	DovilaLog.logVerbose(TAG, "Success:change baudrate to " + String.valueOf(baudrateValue));	
        return true;
    }
    /**
     * Reinitialises the engine with the given codes but leaves currentBaudrate and
     * currentSampleRate unchanged, so getBaudrate and getSampleRate keep reporting the older
     * values.
     */
    public static boolean initSdk(int baudrateType, int sampleRateType) {
    	try {
    		AudioEngine.init(baudrateType, sampleRateType);
    	}catch(Exception e){
    		e.printStackTrace();
    		DovilaLog.logError(TAG, "Fail: Fail to init SDK! ==> DovilaSDKInterface.initSDK()");	
            return false;
    	}
    	DovilaLog.logVerbose(TAG, "Success: InitSDK Success, baudrate = "+String.valueOf(baudrateType)+", samplerate = "+String.valueOf(sampleRateType));	
        return true;
    }
    
    /**
     * With toAutoCheck true, raises the music stream to maximum volume, then runs HeadsetCheckTask
     * on the executor and blocks until it reports whether autoCheck succeeded. With false, it
     * shuts the executor down, which interrupts a running check, stops the stream and returns
     * true. Exceptions thrown inside the task reach the caller wrapped in ExecutionException.
     */
    public static boolean handleHeadSet(Context context, boolean toAutoCheck) throws InterruptedException, ExecutionException{
    	DovilaLog.logDebug(TAG, "handleHeadSet to " + toAutoCheck);
    	boolean flag = false;
    	if(toAutoCheck) {
    		//set music volumn to max
    		AudioManager amanager = (AudioManager)context.getSystemService(context.AUDIO_SERVICE);
    		// Passing flags 0 makes the volume change without showing system UI.
    		amanager.setStreamVolume(AudioManager.STREAM_MUSIC, amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    		DovilaLog.logDebug(TAG, "Set music volumn to max.");
    		// An earlier handleHeadSet(false) leaves the pool shut down, and submit would then
    		// reject the task, so a fresh single-thread pool is made.
    		if (executor.isShutdown()) {
    			executor = Executors.newFixedThreadPool(1);
    		}
    		// Looper.prepare throws if the calling thread already has a Looper, hence the check.
    		// HeadsetCheckTask, an Activity, is constructed on this thread on the next line.
    		if(Looper.myLooper() == null) {
    			Looper.prepare();
    		}
				
    		Future<Boolean> future = executor.submit(new HeadsetCheckTask(context));
    		// Blocks the calling thread until the task finishes, which includes its 1500 ms sleep.
    		// If this thread is interrupted while waiting, InterruptedException is thrown.
    		flag = future.get();
    		
    		if(flag) {
    			DovilaLog.logError(TAG, "handleHeadSet() success.");	
    		} else {
    			DovilaLog.logError(TAG, "handleHeadSet() failed.");	
    		}
			
			
		} else {
			// shutdownNow interrupts a check still running on the pool thread. The next call with
			// toAutoCheck true recreates the pool.
			executor.shutdownNow();
			AudioEngine.stopStream();
			flag = true;
		}
    	return flag;
    }
    /**
     * SDK内部使用。
     */
    public static boolean registerFileUtils(Class fileUtils) {
    	try{
    		AudioEngine.registerFileUtils(fileUtils);
    	}catch(Exception e){
    		e.printStackTrace();
    		DovilaLog.logError(TAG, "Fail: Fail to registerFileUtils! ==> DovilaSDKInterface.registerFileUtils()");	
    		return false;
    	}
    	DovilaLog.logVerbose(TAG, "Success: RegisterFileUtils Success");
    	return true;
    }
    
    /**
     * 获取当前的采样率。
     * 
     * @return 当前采样率。
     */
    public static int getSampleRate() {
    	// Returns the stored rate (44100 after class loading). setSampleRate and changeSampleRate
    	// update it, but initSdk does not.
    	return currentSampleRate;
    }
    
	/**
	 * Single-probe variant of autoCheck driven by stored configs. It prefers baud code 3 when
	 * DovilaConfig has a config for it, otherwise uses code 0, and returns RESULT_FAILED when
	 * neither exists. Unlike autoCheck, it does not call autoConfig and does not try the other
	 * code when the probe fails.
	 */
	static int autoCheckWithConfig(Context context) throws IOException, ParserConfigurationException, SAXException {
		int retVal = RESULT_INIT;
        
        if (autoCheckEnabled) {
        	
        	// 获取配置
        	DeviceConfig config0 = DovilaConfig.loadConfig(0, context);
        	DeviceConfig config3 = DovilaConfig.loadConfig(BAUDRATE_CODE_14700, context);
        	
        	// Neither config exists, so the method fails without touching the auto-check flags.
        	if (config0 == null && config3 == null) {
        		retVal = RESULT_FAILED;
        		
        	} else {
        		// 改波特率
        		if (config3 != null) {
        			if (!changeBaudrate(BAUDRATE_CODE_14700)) {
        				autoCheckRunning = false;
                    	autoCheckSuccess = false;
                    	
        				return RESULT_FAILED;
        			}
        			currentBaudrate = BAUDRATE_CODE_14700;
        		} else if(config0 != null) {
        			if (!changeBaudrate(0)) {
        				autoCheckRunning = false;
                    	autoCheckSuccess = false;
                    	
        				return RESULT_FAILED;
        			}
        			currentBaudrate = 0;
        		}
        		
        		// 开始启动查询
        		autoCheckRunning = true;
        		
				byte[] responseValue;
            	byte[] responseValuebCode = new byte[2];
            	
            	byte[] commandValue = new byte[]{
        			(byte)0xf0, (byte)0xc3, 0, 0, 0
        		};		
            	
            	int commandValueLength = commandValue.length;
            	
            	int  responseValuebLength = -1;
        		
            	responseValue = new byte[260];
    			
    			// The 1000 ms timeout stays in force after this method returns.
    			AudioEngine.setTimeout(1000);
    			
            	responseValuebLength = AudioEngine.transceive(commandValue, commandValueLength, responseValue);
            	
            	if (responseValuebLength >= 2) {
            		System.arraycopy(responseValue, responseValuebLength - 2, responseValuebCode, 0, 2);
            		
            		if (responseValuebCode[responseValuebCode.length - 1] == (byte) 0x00) {
                		// Same status test as autoCheck: the last reply byte must be 0x00 and the
                		// one before it 0x90. The log line names the rate for code 0 or code 3.
                		if (responseValue[responseValuebLength - 2] == (byte) 0x90) {
                			
                			if (currentBaudrate == 0) {
                				DovilaLog.logDebug(TAG, "autoCheck() success. " + 
                    				"Current baudrate = 3675.");
                			} else if (currentBaudrate == 3) {
                				DovilaLog.logDebug(TAG, "autoCheck() success. " + 
                        				"Current baudrate = 14700.");
                			}

                    		
                    		autoCheckRunning = false;
                    		autoCheckSuccess = true;
                    		
                    		retVal = RESULT_SUCCESS;
                    		return retVal;
                    	}
            		} 
            	}
            	autoCheckRunning = false;
            	autoCheckSuccess = false;
            	retVal = RESULT_FAILED;
        	}
        }
        
        return retVal;
    }
    /**
     * Makes the same engine call as setLogEnabled but leaves logging alone; exceptions are printed
     * and dropped.
     */
    public static void setAudioRouting(boolean routeToPlayback) {
    	
    	try {
    		AudioEngine.setAudioRouting(routeToPlayback);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    }
    
    /**
     * Same contract as setBaudrate: true means the rate changed.
     */
    public static boolean setSampleRate(int sampleRateValue) {
    	try {
    		if (AudioEngine.changeSampleRate(sampleRateValue)) {
    			currentSampleRate = sampleRateValue;
    		} else {
    			DovilaLog.logError(TAG, "Fail: Fail to change samplerate! ==> DovilaSDKinterface.changeSampleRate(...)");
    			return false;
    		}

    	} catch (Exception e) {
            e.printStackTrace();
            DovilaLog.logError(TAG, "Fail: Fail to change samplerate! ==> DovilaSDKinterface.changeSampleRate(...)");	
            return false;
        }
    	
    	DovilaLog.logVerbose(TAG, "Success:change samplerate to " + String.valueOf(sampleRateValue));	
        return true;
    }
    
    public static String readConfig(Context context) throws IOException, ParserConfigurationException, SAXException {
        String value = null;

        value = DovilaConfig.loadVersion(context);
        
        return value;
    }
    /**
     * Unlike most wrappers here, startStream and stopStream let engine exceptions propagate.
     */
    public static void startStream() {
    	AudioEngine.startStream();
    }
    /**
     * Any mode value is forwarded without a check, whereas initDovilaSdk always passes
     * SAVE_MODE_DEFAULT.
     */
    public static boolean setFileSaveMode(int mode) {
    	try {
    		AudioEngine.setFileSaveMode(mode);
    	} catch(Exception e) {
    		e.printStackTrace();
    		DovilaLog.logError(TAG, "Fail: Fail to setFileSaveMode! ==> DovilaSDKInterface.setFileSaveMode(...)");	
    		return false;
    	}
    	DovilaLog.logVerbose(TAG, "Success: set FileSaveMode to " + String.valueOf(mode));	
        return true;
    }
    
    /**
     * 将自动增益开始或关闭。
     * @param valid 是否开启自动增益
     * @return 是否设置成功
     */
    public static boolean setAutoGain(boolean valid) {
    	// Returns false only when the engine call throws; nothing is logged.
    	boolean isSuccess = false;

    	try {
    		AudioEngine.setAutoGain(valid);
    		isSuccess = true;
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
        return isSuccess;
    }
    
    public static void stopStream() {
    	AudioEngine.stopStream();
    }
    /**
     * Exceptions are printed and dropped, and there is no result to check.
     */
    public static void setStreamEnabled(boolean enabled) {
    	try {
    		AudioEngine.setStreamEnabled(enabled);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    /**
     * Sets the playback buffer size and then restarts the stream with stopStream and startStream;
     * setInitTrackBufferArgs sets the same size without the restart. A throw at any of the three
     * steps returns false, possibly after the stream has already been stopped.
     */
    public static boolean setAudioTrackBuffer(int audio_track_buffer_size){
		try{
			AudioEngine.setAudioTrackBuffer(audio_track_buffer_size);
			AudioEngine.stopStream();
			AudioEngine.startStream();
		} catch(Exception e){
			e.printStackTrace();
			DovilaLog.logError(TAG, "Fail: Fail to setAudioTrackBuffer! ==> DovilaSDKInterface.setAudioTrackBuffer(...)");	
	        return false;
		}
		DovilaLog.logVerbose(TAG, "Success: set AudioTrackBuffer to " + String.valueOf(audio_track_buffer_size));	
		return true;
	}
    
    /**
     * Returns the engine's version string, or the empty string if the engine call throws;
     * SdkVersion.SDK_VERSION is not read here.
     */
    public static String getSdkVersion() {
    	String sdkVersion = "";
    	
    	try {
    		sdkVersion = AudioEngine.getSdkVersion();
    	}catch(Exception e){
    		e.printStackTrace();
    		DovilaLog.logError(TAG, "Fail: Fail to get SDK version! ==> DovilaSDKInterface.getSdkVersion()");	
    	}
    	
    	return sdkVersion;
    }
    
	/**
	 * Record-buffer counterpart of setAudioTrackBuffer, with the same stop-then-start restart;
	 * setInitBufferArgs sets the size without restarting.
	 */
	public static boolean setAudioRecordBuffer(int audio_record_buffer_size){
		try{
			AudioEngine.setAudioRecordBuffer(audio_record_buffer_size);
			AudioEngine.stopStream();
			AudioEngine.startStream();
		} catch(Exception e){
			e.printStackTrace();
			DovilaLog.logError(TAG, "Fail: Fail to setAudioRecordBuffer! ==> DovilaSDKInterface.setAudioRecordBuffer(...)");	
	        return false;
		}
		DovilaLog.logVerbose(TAG, "Success: set AudioRecordBuffer to " + String.valueOf(audio_record_buffer_size));
		return true;
	}
	
	public static boolean setCmdPrefix(boolean hasPrefix){
		try{
			AudioEngine.setCmdPrefix(hasPrefix);
		} catch(Exception e){
				e.printStackTrace();
			DovilaLog.logError(TAG, "Fail: Fail to setCmdPrefix! ==> DovilaSDKInterface.setCmdPrefix(...)");	
	        return false;
		}
		DovilaLog.logVerbose(TAG, "Success: Set CmdPrefix to " + String.valueOf(hasPrefix));	
		return true;
	}
	
	/**
	 * 
	 * 初始化波特率和采样率。
	 */
	private static void initDovilaSdk() {
		
        // Called once, from the static initializer. It starts the engine at baud code 3 and 44100
        // Hz and records those as the current values. It then turns the command prefix and routing
        // on, selects the default save mode, and finally marks the SDK initialised.
        DovilaLog.logDebug(TAG, "Call DovilaSDKInterface.initDovilaSDK().");
        
        AudioEngine.init(BAUDRATE_CODE_14700, SAMPLE_RATE_44100);
        currentBaudrate = BAUDRATE_CODE_14700;
        currentSampleRate = SAMPLE_RATE_44100;
        
        // HeadsetCheckTask turns the prefix off for its check and back on afterwards, which
        // matches this default.
        AudioEngine.setCmdPrefix(true);
        AudioEngine.setAudioRouting(true);
        AudioEngine.setFileSaveMode(SAVE_MODE_DEFAULT);
        
        
        DovilaLog.logDebug(TAG, "initDovilaSDK() finished.");
        sdkInitialized = true;
    
	}
	
	/**
	 * Sets autoConfigEnabled, which autoConfig reads before each config call during autoCheck.
	 */
	private static void setAutoConfig(boolean isIt) {
    	if (isIt) {
    		
    		DovilaLog.logDebug(TAG, "openAutoConfig");
    		
    		autoConfigEnabled = true;
    		
    	} else {
    		
    		DovilaLog.logDebug(TAG, "closeAutoConfig");
    		
    		autoConfigEnabled = false;
    		
    	}
    }
	
	/**
	 * Like the setters below, forwards one value to AudioEngine without a range check and turns
	 * any exception into false.
	 */
	public static boolean setPreLength(int length){
		try{
			AudioEngine.setPreLength(length);
		}catch(Exception e){
			e.printStackTrace();
			DovilaLog.logError(TAG, "Fail: Fail to setPreLength! ==> DovilaSDKInterface.setPreLength(...)");	
            return false;
		}
		DovilaLog.logVerbose(TAG, "Success: set setPreLength to " + String.valueOf(length));
		return true;
	}
	
	/**
	 * Sets autoCheckEnabled; while it is false, both auto-check methods return RESULT_INIT without
	 * probing. Disabling also sets autoCheckRunning to true, and enabling clears it.
	 */
	private static void setAutoCheck(boolean isIt) {
    	if (isIt) {
    		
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
	 * 设置无效结尾数据长度。
	 * 
	 * @param length 无效结尾数据长度
	 * @return 是否设置成功
	 */
	public static boolean setEndLength(int length){
		try{
			AudioEngine.setEndLength(length);
		}catch(Exception e){
			e.printStackTrace();
			DovilaLog.logError(TAG, "Fail: Fail to setEndLength! ==> DovilaSDKInterface.setEndLength(...)");	
            return false;
		}
		DovilaLog.logVerbose(TAG, "Success: set setEndLength to " + String.valueOf(length));
		return true;
	}
	
	/**
	 * 设置播放命令的时延。
	 * @param delay 播放命令时延
	 * @return 是否设置成功
	 */
	public static boolean setPlayDelay(int delay){
		try{
			AudioEngine.setPlayDelay(delay);
		}catch(Exception e){
			e.printStackTrace();
			DovilaLog.logError(TAG, "Fail: Fail to setPlayDelay! ==> DovilaSDKInterface.setPlayDelay(...)");
			return false;
		}
		DovilaLog.logVerbose(TAG, "Success: set PlayDelay to " + String.valueOf(delay));
		return true;
	}
	
	/**
	 * 设置最大振幅。
	 * @param amplitude 最大振幅
	 * @return 是否设置成功
	 */
	public static boolean setMaxAmplitude(int amplitude){
		try{
			AudioEngine.setMaxAmplitude(amplitude);
		}catch(Exception e){
			e.printStackTrace();
			DovilaLog.logError(TAG, "Fail: Fail to setMaxAmplitude! ==> DovilaSDKInterface.setMaxAmplitude(...)");
			return false;
		}
		DovilaLog.logVerbose(TAG, "Success: set MaxAmplitude to " + String.valueOf(amplitude));
		return true;
	}
	
	/**
	 * 设置最小可用振幅。
	 * @param amplitude 最小可用振幅
	 * @return 是否设置成功
	 */
	public static boolean setMinAvailableAmplitude(int amplitude){
		try{
			AudioEngine.setMinAvailableAmplitude(amplitude);
		}catch(Exception e){
			e.printStackTrace();
			DovilaLog.logError(TAG, "Fail: Fail to setMinAvailableAmplitude! ==> DovilaSDKInterface.setMinAvailableAmplitude(...)");
			return false;
		}
		DovilaLog.logVerbose(TAG, "Success: set MinAvailableAmplitude to " + String.valueOf(amplitude));
		return true;
	}
	
	/**
	 * 设置通讯命令的响应的最长时间。
	 * 
	 * @param timeOut 通讯命令响应的最长时间
	 * @return 是否设置成功
	 */
	public static boolean setTimeOut(int timeOut){
		// autoCheck and HeadsetCheckTask overwrite this with 1000 ms and then 3000 ms, so a value
		// set here does not survive a headset check.
		try{
			AudioEngine.setTimeout(timeOut);
		}catch(Exception e){
			e.printStackTrace();
			DovilaLog.logError(TAG, "Fail: Fail to setTimeOut! ==> DovilaSDKInterface.setTimeOut(...)");
			return false;
		}
		DovilaLog.logVerbose(TAG, "Success: set Timeout to " + String.valueOf(timeOut));
		return true;
	}
	
	/**
	 * Sets the record buffer size through the same engine call as setAudioRecordBuffer, but
	 * without restarting the stream.
	 */
	public static boolean setInitBufferArgs(int initBufSize){
		try{
			AudioEngine.setAudioRecordBuffer(initBufSize);
		}catch(Exception e){
			e.printStackTrace();
			DovilaLog.logError(TAG, "Fail: Fail to setInitBufferArgs! ==> DovilaSDKInterface.setInitBufferArgs(...)");
			return false;
		}
		DovilaLog.logVerbose(TAG, "Success: setInitBuffer " + "");
		return true;
	}
	
	/**
	 * Track-buffer counterpart: the same engine call as setAudioTrackBuffer, with no restart.
	 */
	public static boolean setInitTrackBufferArgs(int initBufSize){
		try{
			AudioEngine.setAudioTrackBuffer(initBufSize);
		}catch(Exception e){
			e.printStackTrace();
			DovilaLog.logError(TAG, "Fail: Fail to setInitTrackBufferArgs! ==> DovilaSDKInterface.setInitTrackBufferArgs(...)");
			return false;
		}
		DovilaLog.logVerbose(TAG, "Success: setInitTrackBuffer " + "");
		return true;
	}
	
	/**
	 * 改变波特率。
	 * 
	 * 取值范围：0, 3。
	 * 
	 * @param baudrate 需要改变到的波特率
	 * @return 是否改变成功。
	 */
	private static boolean changeBaudrate(int baudrate) {
        
        // Accepts only codes 0 and 3; any other value is logged and refused without calling the
        // engine, whereas setBaudrate forwards any value.
        boolean changeBaudrateResult = false;
        
        DovilaLog.logDebug(TAG, "Call DovilaSDKInterface.changeBaudrate(int)");
        
        if (baudrate != 0 && baudrate != 3) {
        	DovilaLog.logError(TAG, "Wrong baudrate.");
        } else if(AudioEngine.changeBaudrate(baudrate)) {
        	
        	DovilaLog.logDebug(TAG, "Change baudrate success.");
        	currentBaudrate = baudrate;
        	changeBaudrateResult = true;
        	
        } else {
        	
        	DovilaLog.logError(TAG, "Change baudrate failed.");	
        	
        }
        
        return changeBaudrateResult;
    }
	
	/**
	 * 更改采样率。
	 * 
	 * 44100 		声音的采样率为44100Hz的情况。
	 * 22050 		声音的采样率为22050Hz的情况。
	 * 11025 		声音的采样率为11025Hz的情况。
	 * 
	 * @param sampleRate 需要改变到的采样率
	 * @return 是否改变成功。
	 */
	private static boolean changeSampleRate(int sampleRate) {
        
        boolean changeSampleRateResult = false;
        
        DovilaLog.logDebug(TAG, "Call DovilaSDKInterface.changeSamplerate(int)");
        
        // Accepts only 44100, 22050 and 11025. For example, 48000 is logged as wrong and returns
        // false, leaving currentSampleRate unchanged.
        if (sampleRate != 44100 && sampleRate != 22050 && sampleRate != 11025) {
        	DovilaLog.logError(TAG, "Wrong samplerate.");
        } else if(AudioEngine.changeSampleRate(sampleRate)) {
        	
        	DovilaLog.logDebug(TAG, "Change samplerate success.");
        	currentSampleRate = sampleRate;
        	changeSampleRateResult = true;
        	
        } else {
        	
        	DovilaLog.logError(TAG, "Change samplerate failed.");	
        	
        }
        
        return changeSampleRateResult;
    }
}

/*
 * Exposes the audio driver as static methods over DovilaCore and DovilaConfig. Loading the class
 * enables logging and initialises the core at baud code 3 and 44100 Hz, so the core is set up
 * before any method here runs. Most setters hand one value to the core and turn an exception into
 * a log line and false. Headset detection runs through handleHeadSet4, which submits
 * HeadsetCheckTask; that task calls autoCheck4, which switches baud codes and probes with a fixed
 * command, keeping the outcome in the shared static fields baudCode, headsetReady and checking.
 * transCommand reassembles replies the core returns in chunks.
 */
package com.cylalix.audio.driver.dovila3;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Log;

import com.cylalix.audio.config.mobile2.DovilaConfig;
import com.cylalix.audio.config.mobile2.DovilaConfigEntry;
import com.cylalix.audio.driver.core.dovila.DovilaCore;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DovilaSDKInterface
{
	public static final String LOG_TAG = "DovilaSDKInterface";
	public static final String AUTO_CHECK_ACTION = "cn.com.whty.DovilaSDKLib.AUTO_CHECK";
	public static final String DOVILA_STATE_KEY = "Dovila State";
	public static final String HEADSET_PLUG_STATE_KEY = "Headset Plug State";

	// transCommand调用报错返回是小于0的错误码， 或调用API数据返回错误码
	public static final int ERR_CMD_NULL = -11;// cmd为空
	public static final int ERR_RES_NULL = -12;// res为空
	public static final int ERR_CMD_LEN = -13;// cmdlen错误
	public static final int ERR_BAUDRATE = -14;// 波特率调用错误
	public static final int ERR_INVALID_ARG = -15;// 无效的参数
	
	// 设置文件保存模式
	public static final int DEFAULT_FILE_SAVE_MODE = 0;

	// 查看该静态常量的get方法，当前波特率，采样率
	private static int baudCode = 3;
	/**
	 * baudCode and sampleRate are updated here only after a core change succeeds, or reset by
	 * initDovilaSDK3; initSDK does not touch them.
	 */
	private static int sampleRate = 44100;

	private static boolean initialized = false;

	/**
	 * autoConfigEnabled gates autoConfig; when autoCheckEnabled is false, autoCheck4 and
	 * autoCheckConfigured return RESULT_PENDING without probing.
	 */
	private static boolean autoConfigEnabled = true;
	private static boolean autoCheckEnabled = true;
	/**
	 * headsetReady is set true only by a probe reply ending 0x90 0x00 and false by a failed probe
	 * or baud switch; checking is true while a probe is under way.
	 */
	protected static boolean headsetReady = false;
	private static boolean checking = false;
	private static int fileSaveMode = DEFAULT_FILE_SAVE_MODE;
	/**
	 * Single worker that runs HeadsetCheckTask; shutdownNow on unplug ends it, and the next plug
	 * event creates a new one.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(1);

	/**
	 * The codes accepted by changeBaudrate are this one and 0; autoCheck4 logs code 0 as 3675.
	 */
	public static final int BAUD_CODE_14700 = 3;
	public static final int SAMPLE_RATE_44100 = 44100;
	public static final int SAMPLE_RATE_22050 = 22050;
	public static final int SAMPLE_RATE_11025 = 11025;
	
	/**
	 * Outcomes of the headset probes; PENDING means the auto check was disabled and nothing was
	 * sent.
	 */
	protected static final int RESULT_PENDING = 1000;
	protected static final int RESULT_FAILED = 1001;
	protected static final int RESULT_SUCCESS = 1002;

	/**
	 * setLogEnabled(true) runs before initDovilaSDK3, so both log switches are on during init.
	 */
	static 
	{
		setLogEnabled(true);
		initDovilaSDK3();
	}

	/**@see 获取当前波特率
	 * @return the 当前波特率
	 */
	public static int getBaudCode() 
	{
		return baudCode;
	}

	/**@see 检测耳机插入状态
	 * @param context
	 * @return 1000：正在检测中 1001：检测失败或没变化 1002：检测成功 
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	static int autoCheck4(Context context) throws IOException,
			ParserConfigurationException, SAXException
	{
		// Tries baud code 3 first and falls back to code 0 only when code 3 was set but its probe
		// reply failed; if switching to code 3 itself fails, code 0 is not tried. Exceptions from
		// the config loading in autoConfig reach the caller with checking still true.
		int checkRet = DovilaSDKInterface.RESULT_PENDING;
		
		if(autoCheckEnabled)
		{
			DovilaLog.logDebug(LOG_TAG, "Call DovilaSDKInterface.autoCheck().");

			checking = true;

			// The probe goes straight to DovilaCore.transCommand, not to this class's
			// chunk-reassembling transCommand.
			byte[] cmd = {(byte) 0xF0, (byte) 0xC3, 0x00, 0x00, 0x00};
			byte[] res = new byte[260];
			int resLen;

			// 尝试14700波特率
			if(changeBaudrate(BAUD_CODE_14700))
			{
				autoConfig(BAUD_CODE_14700, context);
				DovilaCore.setTimeOut(1000);
				resLen = DovilaCore.transCommand(cmd, cmd.length, res);

				// Success means at least two reply bytes ending 0x90 0x00; e.g. a 2-byte reply
				// {0x90, 0x00} passes, while a negative error length fails the first test.
				if ((resLen >= 2) && (res[resLen - 1] == (byte) 0x00)
						&& (res[resLen - 2] == (byte) 0x90))// 正确返回
				{
					checkRet = DovilaSDKInterface.RESULT_SUCCESS;
					DovilaLog.logDebug(LOG_TAG,
							"autoCheck() success. Current baudrate = 14700.");
					checking = false;
					headsetReady = true;
					baudCode = BAUD_CODE_14700;	
				}
				else
				{
					// 尝试3675波特率
					if(changeBaudrate(0))
					{
						autoConfig(0, context);
						DovilaCore.setTimeOut(1000);
						resLen = DovilaCore.transCommand(cmd, cmd.length, res);

						if ((resLen >= 2) && (res[resLen - 1] == (byte) 0x00)
								&& (res[resLen - 2] == (byte) 0x90))// 成功
						{
							checkRet = DovilaSDKInterface.RESULT_SUCCESS;
							DovilaLog.logDebug(LOG_TAG,
									"autoCheck() success. Current baudrate = 3675.");
							checking = false;
							headsetReady = true;
							baudCode = 0;
						}

						else
						{
							checkRet = DovilaSDKInterface.RESULT_FAILED;
							DovilaLog.logError(LOG_TAG,
									"autoCheck() failed. Current baudrate = 3675.");
							checking = false;
							headsetReady = false;
						}
					}
					else
					{
						checkRet = DovilaSDKInterface.RESULT_FAILED;
						checking = false;
						headsetReady = false;
					}

				}
			}

			else
			{
				checkRet = DovilaSDKInterface.RESULT_FAILED;
				checking = false;
				headsetReady = false;
			}

		}
		
		return checkRet;
	}

	/**@see 传递上位机指令，也可自动获取指令
	 * @param cmd 指令
	 * @param cmdLen 指令长度
	 * @param res 响应
	 * @return 响应长度。如果小于0，表示错误
	 */
	public static int transCommand(byte[] cmd, int cmdLen, byte[] res)
	{
		// Checks run in order, so a call failing several reports the first: cmd null or shorter
		// than 5 gives ERR_CMD_NULL, res null or shorter than 250 gives ERR_RES_NULL, and cmdLen
		// outside 1..cmd.length gives ERR_CMD_LEN. Otherwise the result is the number of bytes
		// placed in res, or a value of zero or below from the core.
		int ret = ERR_CMD_LEN;
		DovilaLog.logDebug(LOG_TAG,
				"Call DovilaSDKInterface.transCommand(byte[], int, byte[])");

		if (cmd == null || cmd.length < 5)
		{
			DovilaLog.logError(LOG_TAG, "cmd is null, or too short.");
			ret = ERR_CMD_NULL;
		} else if (res == null || res.length < 250)
		{
			DovilaLog.logError(LOG_TAG, "res is null, or too short.");
			ret = ERR_RES_NULL;
		} else if (cmdLen <= 0 || cmdLen > cmd.length)
		{
			DovilaLog
					.logError(LOG_TAG,
							"cmdLen is less than 0, or larger than length of cmd.");
			ret = ERR_CMD_LEN;
		} 
		else
		{
			int offset = 0;
			while (true)
			{
				// Each round reads the core's reply into a fresh 300-byte buffer, and its payload
				// is appended to res at offset.
				byte[] res_tmp_buffer = new byte[300];
				ret = DovilaCore.transCommand(cmd, cmdLen, res_tmp_buffer);
				// Uses android Log directly, so setLogEnabled(false) does not silence this line.
				Log.d(LOG_TAG, "complete Dovila Api transCommand...");
				// A zero or negative core result is returned as is, even when earlier chunks were
				// already copied into res.
				if (ret <= 0)
				{
					break;
				} 
				else if (ret < 4 || !((res_tmp_buffer[ret - 2] == (byte) 0x88) && (res_tmp_buffer[ret - 1] == (byte) 0x81)))
				{
					// A chunk without the continuation trailer is copied at the current offset,
					// up to the end of res, and ends the exchange.
					System.arraycopy(res_tmp_buffer, 0, res, offset, Math.min(ret, res.length - offset));
					ret = offset + Math.min(ret, res.length - offset);
					break;
				} 
				else
				{
					// 响应以0x88 0x81结尾时，前两字节为剩余数据长度，需继续取数据
					int reqLen = 0;
					// reqLen is the big-endian count in the two bytes before the trailer; e.g.
					// 0x01 0x20 gives 288, and the follow-up request carries only its low byte,
					// 0x20.
					reqLen = (res_tmp_buffer[ret - 4] << 8)
							| (res_tmp_buffer[ret - 3] & 0xFF);
					if (reqLen > 0)
					{
						// dif_len is how far this payload of ret - 4 bytes would run past res;
						// below zero it fits. E.g. res of 260, offset 0 and a 104-byte chunk:
						// dif_len = 100 - 260 = -160, so 100 bytes are copied and offset becomes
						// 100.
						int dif_len = offset + (ret - 4) - res.length;
						if (dif_len < 0)
						{
							System.arraycopy(res_tmp_buffer, 0, res, offset,
									ret - 4);
							offset += ret - 4;
							cmdLen = 5;
							// Replaces only the local reference, so the caller's array is
							// unchanged; later rounds send this 5-byte request.
							cmd = new byte[] {
									(byte) 0xF0,
									(byte) 0x80,
									0x00,
									0x00,
									(byte) (reqLen & 0xFF) };
							continue;
						} else
						{
							// A payload reaching or passing the end of res is cut to fit and ends
							// the exchange, leaving pending data unrequested; e.g. offset 200 with
							// a 100-byte payload in a 260-byte res gives dif_len 40, copies 60 and
							// returns 260.
							System.arraycopy(res_tmp_buffer, 0, res, offset,
									(ret - 4) - dif_len);
							ret = offset + ((ret - 4) - dif_len);
							break;
						}

					} else if (reqLen == 0)
					{
						int dif_len = offset + (ret - 4) - res.length;
						if (dif_len < 0)
						{
							System.arraycopy(res_tmp_buffer, 0, res, offset,
									ret - 4);
							ret = offset + (ret - 4);
							break;
						} else
						{
							System.arraycopy(res_tmp_buffer, 0, res, offset,
									(ret - 4) - dif_len);
							ret = offset + ((ret - 4) - dif_len);
							break;
						}
					}
				}
			}
		}
		return ret;
	}

	// 发送检测指令并更新检测状态
	protected static int sendCheckCommand(byte[] command, byte[] response,
			String message)
	{
		// Sends the given command as is and applies the same 0x90 0x00 test as autoCheck4,
		// updating checking and headsetReady; it sets no baud code or timeout, so those stay as
		// the caller left them.
		int resLen = DovilaCore.transCommand(command, command.length, response);

		if ((resLen >= 2) && (response[resLen - 1] == (byte) 0x00)
				&& (response[resLen - 2] == (byte) 0x90))// success
		{
			DovilaLog.logDebug(LOG_TAG, message);
			checking = false;
			headsetReady = true;
			return RESULT_SUCCESS;
		} else
		{
			checking = false;
			headsetReady = false;
			return RESULT_FAILED;
		}
	}

	// 开启自动配置时按波特率加载配置
	private static void autoConfig(int baudrate, Context context)
			throws IOException, ParserConfigurationException, SAXException
	{
		// Does nothing when autoConfigEnabled is false; otherwise DovilaConfig loads the settings
		// for the given baud code, and its exceptions reach the caller.
		if (autoConfigEnabled)
		{
			DovilaLog.logDebug(LOG_TAG, "Call DovilaSDKInterface.autoConfig(int).");
			DovilaConfig.autoConfig(baudrate, context);
		}
	}
	
	/**@see 从字符串和XML文件加载配置文件
	 * @param filePath 文件路径
	 * @param filetype XML文件真实路径或原始内容
	 * @param context
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static void setConfig(String filePath, int filetype, Context context)
			throws IOException, ParserConfigurationException, SAXException
	{
		// Unlike most setters here, exceptions from DovilaConfig are not caught.
		DovilaConfig.loadConfigFromString(filePath, filetype, context);
	}

	public static void setLogEnabled(boolean enabled)
	{
		// Keeps the core's log switch and DovilaLog's switch in step.
		if (enabled)
		{
			DovilaCore.setLogEnabled(true);
			DovilaLog.enableLog();
		} else
		{
			DovilaCore.setLogEnabled(false);
			DovilaLog.disableLog();
		}
	}

	public static void setDeviceOptions(boolean audioPlayer,
			boolean audioEncrypt, boolean audioRecorder)
	{
		// Exceptions are printed and swallowed, so the caller gets no failure signal;
		// setDeviceParams and setOutputEnabled do the same.
		try
		{
			DovilaCore.setDeviceOptions(audioPlayer, audioEncrypt, audioRecorder);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**@see 用来设置设备的参数
	 * @param AmplifierEnable 放大器使能
	 * @param PlayerTrackEnable 播放器使能
	 * @param RecordTrackEnable 录音器使能
	 * @param AudioEncryptEnable 音频加密使能
	 * @param serialNumber 厂家序列号
	 */
	public static void setDeviceParams(boolean AmplifierEnable, boolean PlayerTrackEnable, boolean RecordTrackEnable
			, boolean AudioEncryptEnable ,String serialNumber)
	{
		try
		{
			DovilaCore.setDeviceParams(AmplifierEnable, PlayerTrackEnable, RecordTrackEnable ,
					AudioEncryptEnable, serialNumber);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**@see 设置波特率
	 * @param code 波特率
	 * @return true 成功　false 失败
	 */
	public static boolean setBaudrate(int code)
	{
		try
		{
			// Unlike changeBaudrate, any code is passed to the core. baudCode changes only when
			// the core returns true, and false is returned when the core returns false or throws.
			if (DovilaCore.changeBaudrate(code))
			{
				baudCode = code;
			} 
			else
			{
				DovilaLog.logError(LOG_TAG,
						"Fail: Fail to change baudrate! ==> DovilaSDKinterface.changeBaudrate(...)");
				return false;
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to change baudrate! ==> DovilaSDKinterface.changeBaudrate(...)");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success:change baudrate to "+String.valueOf(code));
		return true;
	}

	/**@see 初始化SDK，设置波特率、采样率
	 * @param baudrate
	 * @param samplerate
	 * @return
	 */
	public static boolean initSDK(int baudrate, int samplerate)
	{
		// Passes the values to the core but does not update baudCode or sampleRate, so getBaudCode
		// and getSampleRate keep reporting the earlier values.
		try
		{
			DovilaCore.initSDK(baudrate, samplerate);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG, "Fail: Fail to init SDK! ==> DovilaSDKInterface.initSDK()");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success: " + "InitSDK Success, baudrate = "
				+ String.valueOf(baudrate) + ", samplerate = "
				+ String.valueOf(samplerate));
		return true;
		
	}

	/**@see 开始检测耳机状态
	 * @param context
	 * @param plugged
	 * @return true 成功　false 失败
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public static boolean handleHeadSet4(Context context, boolean plugged)
			throws InterruptedException, ExecutionException
	{
		boolean ret = true;
		DovilaLog.logDebug(LOG_TAG, "handleHeadSet to " + plugged);

		if (plugged)
		{
			// 插入耳机，设置系统音量最大
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// The music stream goes to its maximum with flags 0, so no volume UI is shown.
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
					0);
			DovilaLog.logDebug(LOG_TAG, "Set music volumn to max.");

			// The unplug branch shuts the executor down, so a fresh one is made before submitting.
			if (executor.isShutdown())
			{
				executor = Executors.newFixedThreadPool(1);
			}

			// Looper.prepare throws if the thread already has a looper, hence the check.
			if (Looper.myLooper() == null)
			{
				Looper.prepare();
			}

			HeadsetCheckTask checkTask = new HeadsetCheckTask(context);
			Future<Boolean> result = executor.submit(checkTask);

			// get blocks this thread until the task ends, which takes at least the task's 1.5 s
			// pause; an exception thrown in the task arrives wrapped in ExecutionException.
			if (result.get())
			{
				ret = true;
				DovilaLog.logError(LOG_TAG, "handleHeadSet() success.");
			} else
			{
				ret = false;
				DovilaLog.logError(LOG_TAG, "handleHeadSet() failed.");
			}
		} else
		{
			// shutdownNow interrupts a running check, and one still sleeping then ends with
			// InterruptedException, before the core is stopped; the unplug path always returns
			// true.
			executor.shutdownNow();
			// 拔出耳机，释放其他端口资源
			ret = true;
			DovilaCore.stopSDK();
		}
		return ret;
	}

	/**
	 * 设置文件操作的实现类
	 * @param classFileUtls
	 */
	public static boolean registerFileUtils(Class classFileUtls) {
		// Returns false only when the core throws.
		boolean reg = true;
		try {
			DovilaCore.registerFileUtils(classFileUtls);
		} catch (Exception e) {
			reg = false;
			e.printStackTrace();
			DovilaLog.logError(
					LOG_TAG,
					"Fail: Fail to registerFileUtils! ==> DovilaSDKInterface.registerFileUtils()");
			return reg;
		}
		DovilaLog.logVerbose(LOG_TAG,
				"Success: RegisterFileUtils Success");

		return reg;
	}
	
	/**
	 * @return Dovila sample rate.
	 */
	public static int getSampleRate()
	{
		// Reflects the last successful sample-rate change or the initial 44100.
		return sampleRate;
	}

	// 按已有配置文件选择波特率后检测耳机
	static int autoCheckConfigured(Context context) throws IOException,
			ParserConfigurationException, SAXException
	{
		// Unlike autoCheck4 it sends one probe only: code 3 is chosen when a config exists for it,
		// otherwise code 0, with no fallback after a failed reply. It returns RESULT_FAILED
		// without touching checking or headsetReady when neither config loads, and returns early
		// when the baud switch fails.
		int checkRet = DovilaSDKInterface.RESULT_PENDING;
		if(autoCheckEnabled)
		{
			DovilaConfigEntry configEntry0 = null;
			DovilaConfigEntry configEntry3 = null;
			configEntry0 = DovilaConfig.loadConfig(0, context);
			configEntry3 = DovilaConfig.loadConfig(BAUD_CODE_14700, context);
			if (configEntry0 == null && configEntry3 == null)
			{
				checkRet = DovilaSDKInterface.RESULT_FAILED;
			} 
			else
			{
				// 优先14700检测
				if (configEntry3 != null)
				{
					if(changeBaudrate(BAUD_CODE_14700))
					{
						baudCode = BAUD_CODE_14700;
					}
					else
					{
						checkRet = DovilaSDKInterface.RESULT_FAILED;
						checking = false;
						headsetReady = false;
						return checkRet;
					}
				} else if (configEntry0 != null)
				{
					if(changeBaudrate(0))
					{
						baudCode = 0;
					}
					else
					{
						checkRet = DovilaSDKInterface.RESULT_FAILED;
						checking = false;
						headsetReady = false;
						return checkRet;
					}
				}

				// checking is raised only after the baud switch, so the early returns above never
				// leave it true.
				checking = true;
				byte[] cmd = {(byte) 0xF0, (byte) 0xC3, 0x00, 0x00, 0x00};
				byte[] res = new byte[260];
				int resLen;

				DovilaCore.setTimeOut(1000);
				resLen = DovilaCore.transCommand(cmd, cmd.length, res);

				if ((resLen >= 2) && (res[resLen - 1] == (byte) 0x00)
						&& (res[resLen - 2] == (byte) 0x90))// 正确返回
				{
					checkRet = DovilaSDKInterface.RESULT_SUCCESS;
					// baudCode was set by changeBaudrate above, so it tells which rate answered.
					if(baudCode==0)
					{
						DovilaLog.logDebug(LOG_TAG,
							"autoCheck() success. Current baudrate = 3675.");
					}
					else if(baudCode==BAUD_CODE_14700)
					{
						DovilaLog.logDebug(LOG_TAG,
							"autoCheck() success. Current baudrate = 14700.");
					}
					checking = false;
					headsetReady = true;
				}

				else
				{
					checkRet = DovilaSDKInterface.RESULT_FAILED;
					checking = false;
					headsetReady = false;
				}
		
			}
		}
		return checkRet;
	}

	/**@see 设置DAC　为0数据
	 * @param enabled　true 为0　　false 实际数据
	 */
	public static void setOutputEnabled(boolean enabled)
	{
		try
		{
			DovilaCore.setOutputEnabled(enabled);
		} 
		catch (Exception e)
		{
			e.printStackTrace();

		}
	}

	/**@see 设置采样率
	 * @param samplerate
	 * @return true 执行成功　false 执行失败
	 */
	public static boolean setSampleRate(int samplerate)
	{
		try
		{
			// Same rule as setBaudrate: sampleRate changes only on a true result, and false is
			// returned on a false result or an exception.
			if (DovilaCore.changeSampleRate(samplerate))
			{
				sampleRate = samplerate;
			} 
			else
			{
				DovilaLog.logError(LOG_TAG,
						"Fail: Fail to change samplerate! ==> DovilaSDKinterface.changeSampleRate(...)");
				return false;
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to change samplerate! ==> DovilaSDKinterface.changeSampleRate(...)");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success:change samplerate to "+String.valueOf(samplerate));
		return true;
	}

	/**@see 获取配置文件新版本号
	 * @param context
	 * @return String　版本号
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static String getDovilaConfig(Context context) throws IOException,
			ParserConfigurationException, SAXException
	{
		// Returns whatever DovilaConfig reports as the XML version; exceptions reach the caller.
		return DovilaConfig.getXmlVersion(context);
	}

	public static void startSDK()
	{
		DovilaCore.startSDK();
	}

	/**@see 设置文件保存模式0完整文件带头　1无语音头文件
	 * @param mode　
	 * @return true 执行成功　false 执行失败
	 */
	public static boolean setFileSaveMode(int mode)
	{
		try
		{
			// Only the core gets the mode; the fileSaveMode field stays at DEFAULT_FILE_SAVE_MODE,
			// which initDovilaSDK3 uses.
			DovilaCore.setFileSaveMode(mode);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to setFileSaveMode! ==> DovilaSDKInterface.setFileSaveMode(...)");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success: set FileSaveMode to " + String.valueOf(mode));
		return true;
	}
	
	/**@see 设置获取设备参数
	 * @param OnOffFlag
	 * @return true 执行成功　false 执行失败
	 */
	public static boolean setDeviceFlag(boolean OnOffFlag)
	{
		// Returns false only when the core throws, and logs nothing.
		boolean reg = true;
		try
		{
			DovilaCore.setDeviceFlag(OnOffFlag);
		} 
		catch (Exception e)
		{
			reg = false;
			e.printStackTrace();
		}

		return reg;
	}

	public static void stopSDK()
	{
		DovilaCore.stopSDK();
	}

	/**@see 设置录音器使能
	 * @param enabled false 不执行录音器部分功能
	 */
	public static void setCaptureEnabled(boolean enabled)
	{
		try
		{
			DovilaCore.setCaptureEnabled(enabled);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**@see 设置PLAYER部分缓冲区大小，太小会有杂音
	 * @param bufferSize
	 * @return 　true 执行成功　false 执行失败
	 */
	public static boolean setAudioTrackBuffer(int bufferSize)
	{
		try
		{
			// The size is stored before stopSDK and startSDK restart the core;
			// setInitTrackBufferArgs stores the same size without restarting. An exception in any
			// of the three calls returns false.
			DovilaCore.setTrackBufferSize(bufferSize);
			DovilaCore.stopSDK();
			DovilaCore.startSDK();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to setAudioTrackBuffer! ==> DovilaSDKInterface.setAudioTrackBuffer(...)");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success: set AudioTrackBuffer to " + String.valueOf(bufferSize));
		return true;
	}

	/**@see 获取的算法库版本号
	 * @return　算法库版本号
	 */
	public static String getSdkVersion()
	{
		// Stays empty when the core throws.
		String sdkVersion = "";
		try
		{
			sdkVersion = DovilaCore.getSdkVersion();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog
					.logError(LOG_TAG,
							"Fail: Fail to get SDK version! ==> DovilaSDKInterface.getSdkVersion()");
		}
		return sdkVersion;
	}

	/**@see 设置录音器缓冲区大小，可能发生杂音
	 * @param bufferSize
	 * @return　　true 执行成功　false 执行失败
	 */
	public static boolean setAudioRecordBuffer(int bufferSize)
	{
		try
		{
			// Same pattern as setAudioTrackBuffer for the record buffer; setInitBufferArgs is the
			// variant without the restart.
			DovilaCore.setRecordBufferSize(bufferSize);
			DovilaCore.stopSDK();
			DovilaCore.startSDK();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to setAudioRecordBuffer! ==> DovilaSDKInterface.setAudioRecordBuffer(...)");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success: set AudioRecordBuffer to " + String.valueOf(bufferSize));
		return true;
	}

	/**@see 设置是否添加指令起始头0XF0
	 * @param needsPrefix 是否需要
	 * @return　　　true 执行成功　false 执行失败
	 */
	public static boolean setCmdPrefix(boolean needsPrefix)
	{
		try
		{
			DovilaCore.setCmdPrefix(needsPrefix);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to setCmdPrefix! ==> DovilaSDKInterface.setCmdPrefix(...)");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success: Set CmdPrefix to " + String.valueOf(needsPrefix));
		return true;
	}

	private static void initDovilaSDK3()
	{
		DovilaLog.logDebug(LOG_TAG, "Call DovilaSDKInterface.initDovilaSDK().");
		
		// Resets to the same defaults as the field initialisers: code 3 and 44100.
		baudCode = 3;
		sampleRate = 44100;
		DovilaCore.initSDK(baudCode, sampleRate);
		
		// Set-up default values.
		DovilaCore.setCmdPrefix(true);// 开启过程中打开
		DovilaCore.setLogEnabled(true);// 开启过程中打开
		DovilaCore.setFileSaveMode(fileSaveMode);// 保存wav文件样式

		DovilaLog.logDebug(LOG_TAG, "initDovilaSDK() finished.");
		initialized = true;
	}

	/**
	 * @param autoConfigOn 是否开启自动配置
	 */
	private static void setAutoConfigEnabled(boolean autoConfigOn)
	{
		// Changes only the flag read by autoConfig.
		if(autoConfigOn)
		{
			DovilaLog.logDebug(LOG_TAG, "openAutoConfig");
			autoConfigEnabled = true;
		}
		else
		{
			DovilaLog.logDebug(LOG_TAG, "closeAutoConfig");
			autoConfigEnabled = false;
		}
	}

	/**@see 设置录音开始时杂音消音部分大小，0关闭，当该数组为0XEE0X00，此部分不返回
	 * @param prelength
	 * @return true 执行成功　false 执行失败
	 */
	public static boolean setPreLength(int prelength)
	{
		try
		{
			// Like the other one-value setters below, the value goes to the core unchecked and
			// false means the core threw.
			DovilaCore.setPreLength(prelength);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to setPreLength! ==> DovilaSDKInterface.setPreLength(...)");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success: set setPreLength to " + String.valueOf(prelength));
		return true;
	}

	private static void setAutoCheckEnabled(boolean autoCheckOn)
	{
		// Disabling also sets checking to true, and enabling clears it.
		if(autoCheckOn)
		{
			DovilaLog.logDebug(LOG_TAG, "openAutoCheck");
			autoCheckEnabled = true;
			checking = false;
		}
		else
		{
			DovilaLog.logDebug(LOG_TAG, "closeAutoCheck");
			autoCheckEnabled = false;
			checking = true;
		}
	}


	/**@see 设置尾部消音长度部分
	 * @param endlength
	 * @return true 执行成功　false 执行失败
	 */
	public static boolean setEndLength(int endlength)
	{
		try
		{
			DovilaCore.setEndLength(endlength);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to setEndLength! ==> DovilaSDKInterface.setEndLength(...)");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success: set setEndLength to " + String.valueOf(endlength));
		return true;
	}


	/**@see 设置数字转模拟输出延迟
	 * @param playDelay
	 * @return　　true 执行成功　false 执行失败
	 */
	public static boolean setPlayDelay(int playDelay)
	{
		try
		{
			DovilaCore.setPlayDelay(playDelay);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to setPlayDelay! ==> DovilaSDKInterface.setPlayDelay(...)");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success: set PlayDelay to " + String.valueOf(playDelay));
		return true;
	}
	
	/**@see 最大允许音量
	 * @param MaxAmplitude
	 * @return true 执行成功　false 执行失败
	 */
	public static boolean setMaxAmplitude(int MaxAmplitude)
	{
		try
		{
			DovilaCore.setMaxAmplitude(MaxAmplitude);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to setMaxAmplitude! ==> DovilaSDKInterface.setMaxAmplitude(...)");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success: set MaxAmplitude to " + String.valueOf(MaxAmplitude));
		return true;
	}
	
	/**@see 设置可录音量最小阀值，用于检测噪音小的设备
	 * @param MinAvailableAmplitude
	 * @return true 执行成功　false 执行失败
	 */
	public static boolean setMinAvailableAmplitude(int MinAvailableAmplitude)
	{
		try
		{
			DovilaCore.setMinAvailableAmplitude(MinAvailableAmplitude);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to setMinAvailableAmplitude! ==> DovilaSDKInterface.setMinAvailableAmplitude(...)");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success: set MinAvailableAmplitude to " + String.valueOf(MinAvailableAmplitude));
		return true;
	}
	
	
	/**@see 设置超时时间
	 * @param timeout
	 * @return true 执行成功　false 执行失败
	 */
	public static boolean setTimeOut(int timeout)
	{
		try
		{
			// Probes overwrite this: autoCheck4 and autoCheckConfigured set 1000, and
			// HeadsetCheckTask ends at 3000, so a value set here lasts only until the next headset
			// check.
			DovilaCore.setTimeOut(timeout);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to setTimeOut! ==> DovilaSDKInterface.setTimeOut(...)");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success: set Timeout to " + String.valueOf(timeout));
		return true;
	}

	
	/**@see 设置RECORD部分缓冲区大小
	 * @param MinBufferSize
	 * @return true 执行成功　false 执行失败
	 */
	public static boolean setInitBufferArgs(int MinBufferSize)
	{
		try
		{
			// Same core setter as setAudioRecordBuffer, but without the SDK restart.
			DovilaCore.setRecordBufferSize(MinBufferSize);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to setInitBufferArgs! ==> DovilaSDKInterface.setInitBufferArgs(...)");
			return false;
		}
		
		DovilaLog.logVerbose(LOG_TAG, "Success: setInitBuffer ");
		return true;
	}

	
	/**@see 设置player部分缓冲区大小
	 * @param MinBufferSize
	 * @return true 执行成功　false 执行失败
	 */
	public static boolean setInitTrackBufferArgs(int MinBufferSize)
	{
		try
		{
			DovilaCore.setTrackBufferSize(MinBufferSize);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			DovilaLog.logError(LOG_TAG,
					"Fail: Fail to setInitTrackBufferArgs! ==> DovilaSDKInterface.setInitTrackBufferArgs(...)");
			return false;
		}
		DovilaLog.logVerbose(LOG_TAG, "Success: setInitTrackBuffer ");
		return true;
	}

	private static boolean changeBaudrate(int code)
	{
		boolean ret = false;
		DovilaLog.logDebug(LOG_TAG, "Call DovilaSDKInterface.changeBaudrate(int)");

		// Only codes 3 and 0 reach the core; any other code is logged and rejected without
		// changing baudCode.
		if (code == BAUD_CODE_14700 || code == 0)
		{
			if (DovilaCore.changeBaudrate(code))
			{
				DovilaLog.logDebug(LOG_TAG, "Change baudrate success.");
				baudCode = code;
				ret = true;
			} 
			else
			{
				DovilaLog.logError(LOG_TAG, "Change baudrate failed.");
			}
		} 
		else
		{
			DovilaLog.logError(LOG_TAG, "Wrong baudrate.");
		}
		return ret;
	}

	private static boolean changeSampleRate(int code)
	{
		boolean ret = false;
		DovilaLog.logDebug(LOG_TAG, "Call DovilaSDKInterface.changeSamplerate(int)");

		// Only 44100, 22050 and 11025 reach the core, whereas setSampleRate passes any value.
		if (code == SAMPLE_RATE_44100 || code == SAMPLE_RATE_22050
				|| code == SAMPLE_RATE_11025)
		{
			if (DovilaCore.changeSampleRate(code))
			{
				DovilaLog.logDebug(LOG_TAG, "Change samplerate success.");
				sampleRate = code;
				ret = true;
			} 
			else
			{
				DovilaLog.logError(LOG_TAG, "Change samplerate failed.");
			}
		} 
		else
		{
			DovilaLog.logError(LOG_TAG, "Wrong samplerate.");
		}
		return ret;
	}
}

/*
 * Chooses and applies per-device audio driver settings read from two bundled XML asset files, one
 * per channel type (0 and 3). configureDevice tries the type 3 record first and falls back to type
 * 0 only when the type 3 record's Support3675Only value is "s". autoConfigure, autoCheckConfig and
 * loadConfigFromString apply a cached or supplied record. applyConfig and checkConfig push each
 * numeric field to AudioDriver, or through reflection to a class given to setDriverClass, and skip
 * fields set to "n". Static fields hold the cached records, the selected channel and the last
 * result, so every entry point shares that state.
 */
package com.cylalix.audio.config.VI;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.cylalix.audio.driver.core.VI.AudioDriver;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 自动配置器
 * 
 */
public class DovilaConfig extends Activity {
	/**
	 * 返回结果，正常
	 */
	public static final int RESULT_OK = 1;
	/**
	 * 返回结果，错误
	 */
	private static final int ERR_FAILED = 2;
	/**
	 * 返回结果，配置失败
	 */
	private static final int ERR_NOT_CONFIGURED = -1;
	/**
	 * 返回结果，不支持的通道类型
	 */
	private static final int ERR_BAD_CHANNEL = -2;

	/**
	 * 跟踪开关
	 */
	private static final boolean ENABLE_TRACE = false;
	/**
	 * 日志开关
	 */
	private static final boolean ENABLE_LOG = true;

	/**
	 * 3675通道
	 */
	private static final int TYPE_3675 = 0;

	/**
	 * 14700通道
	 */
	private static final int TYPE_14700 = 3;

	/**
	 * 3675配置
	 */
	private static ConfigRecord config3675;
	/**
	 * 14700设备配置
	 */
	private static ConfigRecord config14700;
	/**
	 * 3675配置文件
	 */
	private static final String CONFIG_3675_PATH = "VI/mobileConfig3675.xml";
	/**
	 * 14700设备配置文件
	 */
	private static final String CONFIG_14700_PATH = "VI/mobileConfig14700.xml";
	/**
	 * 是否配置了在运行时替换的底层驱动类
	 */
	private static boolean hasCustomDriver = false;
	/**
	 * 驱动类
	 */
	private static Class customDriverClass = null;
	/**
	 * 当前的配置结果
	 */
	private static int activeResult = -1;
	/**
	 * 当前配置的是哪一种通道
	 */
	private static int currentType = 0;

	/**
	 * 自动配置底层音频驱动
	 * 
	 * @return 配置返回值
	 */
	public static int configureDevice(Context context) throws IOException,
			ParserConfigurationException, SAXException {
		// 设置采样频率，默认44100只用于14700模式
		String device = Build.MODEL;
		// 首先找14700配置项
		ConfigRecord cfg_14700 = loadConfig(TYPE_14700, context);
		// A type 3 record exists only when the asset has a mobile block for this model; with none,
		// auto_start stays false, so the type 0 fallback below is never tried either.
		int sampe_rate = 0;
		boolean auto_start = false;
		if (cfg_14700 != null) {
            // Compared case-insensitively, so "S" and "s" both enable the type 0 fallback, and any
            // other value keeps it off.
            String autoConfig=cfg_14700.getSupport3675Only().toLowerCase();
			auto_start = "s".equals(autoConfig);
			// A rate of "n" means 44100; any other value must parse as an integer, otherwise
			// NumberFormatException leaves this method.
			sampe_rate = "n".equals(cfg_14700.getSampleRate()) ? 44100 : Integer
					.valueOf(cfg_14700.getSampleRate());
			// 设置采样率
			AudioDriver.setRecordSampleRate(3, sampe_rate);
			// 启动设备/或切换设备
			if (AudioDriver.startDevice(3)) {
				// When startDevice(3) returns false, execution falls through to the type 0 attempt
				// without recording a result.
				currentType = TYPE_14700;
				return applyConfig(cfg_14700);
			} 
		}

		// 如果设备未连接/或连接不正常，则尝试3675通道

		// 首先找3675配置项
		ConfigRecord cfg_3675 = loadConfig(TYPE_3675, context);
		// Type 0 is attempted only with the fallback enabled, a matching record and an explicit
		// rate, because this path has no default rate for "n".
		if (auto_start && cfg_3675 != null && !"n".equals(cfg_3675.getSampleRate())) {
			sampe_rate = Integer.valueOf(cfg_3675.getSampleRate());
			AudioDriver.setRecordSampleRate(TYPE_3675, sampe_rate);
			// 启动设备
			if (AudioDriver.startDevice(TYPE_3675)) {
				currentType = TYPE_3675;
				return applyConfig(cfg_3675);
			}
		}

		// 最终，配置没有成功，只设置了录音采样率
		{

			// On failure the type 3 recording rate is set to 44100, ERR_NOT_CONFIGURED is stored
			// for getCurrentConfigValues, and ERR_FAILED (2) is returned rather than -1.
			AudioDriver.setRecordSampleRate(TYPE_14700, 44100);
			activeResult = ERR_NOT_CONFIGURED;
			return ERR_FAILED;
		}
	}

	/**
	 * 将底层配置应用到硬件
	 * 
	 * @param config
	 * @return
	 */
	protected static int applyConfig(ConfigRecord config) {
		// The && chain runs left to right and stops at the first setter that returns false,
		// leaving later parameters unchanged; e.g. a failing PcmBuffer step skips SampleRate
		// through EndLength and the result stays -1. A non-numeric value throws
		// NumberFormatException out of this method before activeResult is updated.
		int result = ERR_NOT_CONFIGURED;
		// 依次应用各项参数，值为"n"的项跳过，全部成功才算配置成功
		if ((config.getMinAmplitude().equals("n") || setMinAmplitude(Integer.valueOf(config.getMinAmplitude())))
				&& (config.getPcmBuffer().equals("n") || reinitWithBufferSize(Integer
						.valueOf(config.getPcmBuffer())))
				&& (config.getSampleRate().equals("n") || setSampleRate(Integer
						.valueOf(config.getSampleRate())))
				&& (config.getResponseDelayFir().equals("n") || sendResponseDelay(Integer
						.valueOf(config.getResponseDelayFir())))
				&& (config.getTimeout().equals("n") || setTimeout(Integer.valueOf(config
						.getTimeout())))
				&& (config.getPlayDelay().equals("n") || setPlayDelay(Integer.valueOf(config
						.getPlayDelay())))
				&& (config.getInitTrackArgs().equals("n") || reinitWithTrackBuffer(Integer
						.valueOf(config.getInitTrackArgs())))
				&& (config.getMaxAmplitude().equals("n") || setMaxAmplitude(Integer
						.valueOf(config.getMaxAmplitude())))
				&& (config.getPreLength().equals("n") || setPreLength(Integer.valueOf(config
						.getPreLength())))
				&& (config.getEndLength().equals("n") || setEndLength(Integer.valueOf(config
						.getEndLength())))) {

			wrapCommand(new byte[0]);
			// 下发响应延时与响应前导长度（共两次）
			for (int i = 0; i < 2; i++) {
				if (!config.getResponseDelay().equals("n")
						&& sendResponseDelay(Integer.valueOf(config.getResponseDelay()))) {
				}
				if (!config.getResponsePreLength().equals("n")
						&& sendResponsePreLength(Integer.valueOf(config.getResponsePreLength()))) {
				}
			}

			result = RESULT_OK;
		}
		// activeResult mirrors the return value, so getCurrentConfigValues returns null after a
		// failed apply.
		activeResult = result;
		return result;
	}

	/**
	 * 加载配置文件
	 * 
	 * @param type
	 *            3675，或者14700
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public static ConfigRecord loadConfig(int type, Context context)
			throws IOException, ParserConfigurationException, SAXException {
		ConfigRecord configInfo = null;
		AssetManager assets = context.getAssets();
		// Each call opens and fully parses the asset again and overwrites the cached record for
		// that type, with null when no block matches this model, so a record set by
		// loadConfigFromString is replaced. Types other than 0 and 3 only log and return null.
		if (type == TYPE_3675) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			ConfigXmlHandler handler = new ConfigXmlHandler();
			xr.setContentHandler(handler);
			InputStream stream = assets.open(CONFIG_3675_PATH);
			// The stream is closed in finally, so it is released even when parsing throws.
			try {
				xr.parse(new InputSource(stream));
			} finally {
				stream.close();
			}
			config3675 = handler.getCurrentEntry();
			configInfo = config3675;
		} else if (type == TYPE_14700) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			ConfigXmlHandler handler = new ConfigXmlHandler();
			xr.setContentHandler(handler);
			InputStream stream = assets.open(CONFIG_14700_PATH);
			try {
				xr.parse(new InputSource(stream));
			} finally {
				stream.close();
			}
			config14700 = handler.getCurrentEntry();
			configInfo = config14700;
		} else {
			Log.d("DovilaConfig", "getConfigInfo finish...");
		}
		return configInfo;
	}

	/**
	 * 读取完整的配置文件，并获取版本号
	 * 
	 * @param context
	 * @return
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static String readConfigVersion(Context context) throws IOException,
			ParserConfigurationException, SAXException {
		AssetManager assets = context.getAssets();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		ConfigXmlHandler handler = new ConfigXmlHandler();
		xr.setContentHandler(handler);
		// Only the type 0 asset is read, so its version element alone sets the result.
		InputStream stream = assets.open(CONFIG_3675_PATH);
		try {
			xr.parse(new InputSource(stream));
		} finally {
			stream.close();
		}
		// Concatenation with an empty string turns a missing version attribute into the text
		// "null" rather than a null reference.
		String version = "" + handler.getVersion();
		return version;
	}

	/**
	 * 获取当前设备的配置参数（最小声量、PCM缓冲、采样率、响应延时、超时、播放延时、播放缓冲、最大声量）
	 * 
	 * @param context
	 * @return
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static String[] getCurrentConfigValues(Context context)
			throws IOException, ParserConfigurationException, SAXException {
		String[] result = null;
		// activeResult is only ever set to -1 or RESULT_OK, so values come back only after a
		// successful applyConfig; before any configure call it is -1 and the result is null.
		if (activeResult != ERR_NOT_CONFIGURED) {
			if (currentType == TYPE_3675) {
				// The record is reloaded from the asset, which also replaces the cached record.
				// The eight values follow the order in the Javadoc, and fields such as PreLength
				// and EndLength are not included.
				ConfigRecord cfg = loadConfig(TYPE_3675, context);
				result = new String[] { cfg.getMinAmplitude(), cfg.getPcmBuffer(), cfg.getSampleRate(), cfg.getResponseDelayFir(),
						cfg.getTimeout(), cfg.getPlayDelay(), cfg.getInitTrackArgs(), cfg.getMaxAmplitude() };
			} else {
				ConfigRecord cfg = loadConfig(TYPE_14700, context);
				result = new String[] { cfg.getMinAmplitude(), cfg.getPcmBuffer(), cfg.getSampleRate(), cfg.getResponseDelayFir(),
						cfg.getTimeout(), cfg.getPlayDelay(), cfg.getInitTrackArgs(), cfg.getMaxAmplitude() };
			}
		}
		return result;
	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public static String getVersion() {
		// Built from a fixed prefix and BuildInfo.BUILD_TAG, so it is independent of the XML
		// version returned by readConfigVersion.
		return "V1.00.00." + BuildInfo.BUILD_TAG;
	}
     
	/**
	 * 设置自定义驱动类，设置后通过反射调用该类的方法
	 * @param cls 驱动类
	 */
	public static void setDriverClass(Class cls) {
		// Once set, each parameter setter looks up its method with getDeclaredMethod on this class
		// and invokes it with the Class object as target. That works only for static methods
		// declared directly on the class, and any lookup or invocation failure makes the setter
		// return false.
		hasCustomDriver = true;
		customDriverClass = cls;
	}

	/**
	 * 移除自定义驱动，改为默认驱动
	 */
	public static void clearDriverClass() {
		// Clearing restores direct calls to AudioDriver in every setter.
		hasCustomDriver = false;
		customDriverClass = null;
	}

	/**
	 * 从字符串获取配置文件
	 * 
	 * @param type
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public static void loadConfigFromString(String content, int type,
			Context context) throws IOException, ParserConfigurationException,
			SAXException {

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		// 不解析外部实体
		xr.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		ConfigXmlHandler handler = new ConfigXmlHandler();
		xr.setContentHandler(handler);
		StringReader sr = new StringReader(content);
		xr.parse(new InputSource(sr));
		// currentType is set for any type, even one other than 0 or 3, for which no record is
		// stored.
		currentType = type;
		if (type == 0) {
			config3675 = handler.getCurrentEntry();
			// An immediate value of exactly "true" applies the new record at once through
			// autoConfigure, which finds the cache non-null and does not reload the asset; any
			// other value only caches the record.
			if (config3675 != null
					&& config3675.getImmediate().equals("true")) {
				autoConfigure(type, context);
			}
		} else if (type == 3) {
			// 手动更新
			config14700 = handler.getCurrentEntry();
			// 是否开启立即配置
			if (config14700 != null
					&& config14700.getImmediate().equals("true")) {
				autoConfigure(type, context);
			}
		}
	}

	/**
	 * 自动配置底层驱动
	 * 
	 * @param type
	 *            通道类型
	 * @return 配置结果
	 */
	public static int autoConfigure(int type, Context context)
			throws IOException, ParserConfigurationException, SAXException {
		// Configuration runs with a timeout of 1000, and the default of 3000 is put back
		// afterward.
		final int temp_float = 1000;
		final int temp_reset = 3000;
		// 检查是否已经加载了配置文件,配置文件自动加载
		ConfigRecord configures = null;
		if (type == TYPE_3675) {
			Log.d("DovilaConfig", "autoConfig 3675!");
			// An already cached record is reused; only a null cache triggers an asset load, which
			// also fills the cache.
			if (config3675 == null) {
				configures = loadConfig(type, context);
			} else {
				configures = config3675;
			}
		} else if (type == TYPE_14700) {
			Log.d("DovilaConfig", "autoConfig 14700!");
			if (config14700 == null) {
				configures = loadConfig(type, context);
			} else {
				configures = config14700;
			}
		} else {
			activeResult = ERR_NOT_CONFIGURED;
			return ERR_BAD_CHANNEL;
		}
		// currentType is updated before applying, so it changes even when configuration fails.
		currentType = type;
		// 配置期间使用较短的超时
		AudioDriver.setTimeOut(temp_float);
		if (configures != null) {
			// error starts as ERR_FAILED, so if applyConfig throws, the finally block still sees a
			// failure and restores 3000. After a successful apply with the default driver and a
			// Timeout of e.g. "2500", the timeout is left at 2500.
			int error = ERR_FAILED;
			try {
				// 应用配置
				error = applyConfig(configures);
				return error;
			} catch (Exception e) {
				e.printStackTrace();
				activeResult = ERR_NOT_CONFIGURED;
				return ERR_FAILED;
			} finally {
				// 恢复超时, unless the record's own Timeout was applied
				if (error != RESULT_OK || hasCustomDriver || configures.getTimeout().equals("n"))
					AudioDriver.setTimeOut(temp_reset);
			}
		} else {
			// 恢复超时
			AudioDriver.setTimeOut(temp_reset);
			activeResult = ERR_NOT_CONFIGURED;
			return ERR_FAILED;
		}
	}
	/**
	 * 应用配置（不下发响应延时及响应前导长度）
	 * 
	 * @param type
	 *            通道类型
	 * @return 配置结果
	 */
	public static int autoCheckConfig(int type, Context context)
			throws IOException, ParserConfigurationException, SAXException {
		final int temp_float = 1000;
		final int temp_reset = 3000;
		// 检查是否已经加载了配置文件,配置文件自动加载
		ConfigRecord configures = null;
		if (type == TYPE_3675) {
			Log.d("DovilaConfig", "autoConfig 3675!");
			if (config3675 == null) {
				configures = loadConfig(type, context);
			} else {
				configures = config3675;
			}
		} else if (type == TYPE_14700) {
			Log.d("DovilaConfig", "autoConfig 14700!");
			if (config14700 == null) {
				configures = loadConfig(type, context);
			} else {
				configures = config14700;
			}
		} else {
			activeResult = ERR_NOT_CONFIGURED;
			return ERR_BAD_CHANNEL;
		}
		currentType = type;
		// 配置期间使用较短的超时
		AudioDriver.setTimeOut(temp_float);
		if (configures != null) {
			int error = ERR_FAILED;
			try {
				// 应用配置
				error = checkConfig(configures);
				return error;
			} catch (Exception e) {
				e.printStackTrace();
				activeResult = ERR_NOT_CONFIGURED;
				return ERR_FAILED;
			} finally {
				// 恢复超时, unless the record's own Timeout was applied
				if (error != RESULT_OK || hasCustomDriver || configures.getTimeout().equals("n"))
					AudioDriver.setTimeOut(temp_reset);
			}
		} else {
			// 恢复超时
			AudioDriver.setTimeOut(temp_reset);
			activeResult = ERR_NOT_CONFIGURED;
			return ERR_FAILED;
		}
	}
	/**
	 * 应用除响应延时外的各项参数，值为"n"的项跳过
	 * @param config
	 * @return RESULT_OK表示全部设置成功
	 */
	protected static int checkConfig(ConfigRecord config) {
		// Same short-circuit chain as applyConfig without the ResponseDelayFir step and the
		// trailing response commands; a false setter stops the chain and returns
		// ERR_NOT_CONFIGURED (-1).
		if ((config.getMinAmplitude().equals("n") || setMinAmplitude(Integer.valueOf(config.getMinAmplitude())))
				&& (config.getPcmBuffer().equals("n") || reinitWithBufferSize(Integer
						.valueOf(config.getPcmBuffer())))
				&& (config.getSampleRate().equals("n") || setSampleRate(Integer
						.valueOf(config.getSampleRate())))
				&& (config.getTimeout().equals("n") || setTimeout(Integer.valueOf(config
						.getTimeout())))
				&& (config.getPlayDelay().equals("n") || setPlayDelay(Integer.valueOf(config
						.getPlayDelay())))
				&& (config.getInitTrackArgs().equals("n") || reinitWithTrackBuffer(Integer
						.valueOf(config.getInitTrackArgs())))
				&& (config.getMaxAmplitude().equals("n") || setMaxAmplitude(Integer
						.valueOf(config.getMaxAmplitude())))
				&& (config.getPreLength().equals("n") || setPreLength(Integer.valueOf(config
						.getPreLength())))
				&& (config.getEndLength().equals("n") || setEndLength(Integer.valueOf(config
						.getEndLength())))) {
			return RESULT_OK;
		}
		return ERR_NOT_CONFIGURED;
	}

	/**
	 * 取全部配置信息（系统内置）
	 * 
	 * @param type
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public static List loadConfigList(int type, Context context)
			throws IOException, ParserConfigurationException, SAXException {
		List configures = null;
		AssetManager assets = context.getAssets();
		// Returns every record whose model equals Build.MODEL, one per matching mobile block, not
		// every device in the file. An empty list means no match, null means an unknown type, and
		// the cached records are left untouched.
		if (type == TYPE_3675) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			ConfigXmlHandler handler = new ConfigXmlHandler();
			xr.setContentHandler(handler);
			InputStream stream = assets.open(CONFIG_3675_PATH);
			try {
				xr.parse(new InputSource(stream));
			} finally {
				stream.close();
			}
			configures = handler.getEntries();
		} else if (type == TYPE_14700) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			ConfigXmlHandler handler = new ConfigXmlHandler();
			xr.setContentHandler(handler);
			InputStream stream = assets.open(CONFIG_14700_PATH);
			try {
				xr.parse(new InputSource(stream));
			} finally {
				stream.close();
			}
			configures = handler.getEntries();
		} else {
			Log.d("DovilaConfig", "getConfigInfo finish...");
		}
		return configures;
	}

	/**
	 * 建立设置命令
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] buildSetCommand(int value) {
		// Seven bytes: header 0xF0, command 0xC7, two zero bytes, length 2, then the value as
		// big-endian high and low bytes. For example, 300 (0x012C) gives 0x01, 0x2C, and 100 gives
		// 0x00, 0x64. For a value above 65535 only the low 16 bits are kept; e.g. 70000 gives
		// 0x11, 0x70.
		final byte[] cmd = new byte[7];
		cmd[0] = (byte) 0xF0; // HEADER
		cmd[1] = (byte) 0xC7; // SET CMD
		cmd[2] = 0x00;
		cmd[3] = 0x00;
		cmd[4] = (byte) 0x02; // WORD
		if (value < 255) {
			cmd[5] = (byte) 0x00;
			cmd[6] = (byte) value;
		} else {
			cmd[5] = (byte) (value >> 8 & 255);
			cmd[6] = (byte) (value & 255);
		}
		return cmd;
	}

	/**
	 * 建立设置命令
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] buildSetCommandAlt(int value) {
		final byte[] cmd = new byte[7];
		// Differs from buildSetCommand only in command byte 0xC6 and the action byte at index 3,
		// here 0.
		fillHeader(cmd, 0, value);
		return cmd;
	}

	/**
	 * 封装命令
	 * 
	 * @param cmd
	 * @return
	 */
	public static byte[] wrapCommand(byte[] cmd) {
		// The frame is five header bytes plus the payload, with the payload length in one byte. A
		// three-byte payload yields eight bytes with index 4 set to 3, and an empty payload yields
		// just the five header bytes.
		byte[] sending = new byte[cmd.length + 5];
		sending[0] = (byte) 0xF0; // FIX HEADER
		sending[1] = (byte) 0xC3; // RESET_EX STATUS
		sending[2] = (byte) 0x00; // xx,xx reserved
		sending[3] = (byte) 0x00; // start
		sending[4] = (byte) cmd.length; // msg len
		for (int i = 0; i < cmd.length; i++) {
			sending[i + 5] = cmd[i];
		}
		return sending;
	}

	/**
	 * 测试
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		System.out.print(0);
	}
    
	/**
	 * 填充设置命令
	 * @param cmd
	 * @param actionCode
	 * @param value
	 */
	private static void fillHeader(byte[] cmd, int actionCode, int value) {
		// Writes the 0xC6 set frame into the first seven bytes of cmd, which must be at least that
		// long. actionCode is truncated to one byte at index 3, and value is split big-endian as
		// in buildSetCommand.
		final byte header = (byte) 0xF0; // HEADER
		final byte control = (byte) 0xC6; // SET CMD
		final byte aux = (byte) 0x02; // WORD
		cmd[0] = header;
		cmd[1] = control;
		cmd[2] = 0x00;
		cmd[3] = (byte) actionCode;
		cmd[4] = aux;
		if (value < 255) {
			cmd[5] = (byte) 0x00;
			cmd[6] = (byte) value;
		} else {
			cmd[5] = (byte) (value >> 8 & 255);
			cmd[6] = (byte) (value & 255);
		}
	}

	/**
	 * 设置硬件参数
	 * 
	 * @param value
	 * @return
	 */
	private static boolean setMaxAmplitude(int value) {
		boolean status = true;
		try {
			// Exceptions from AudioDriver or from reflection are logged and reported as false,
			// which stops the applyConfig and checkConfig chains.
			if (!hasCustomDriver) {
				AudioDriver.setMaxAmplitude(value);
			} else {
				if (hasCustomDriver) {
					Method setMaxAmplitude = customDriverClass.getDeclaredMethod("setMaxAmplitude",
									new Class[] { int.class });
					setMaxAmplitude.invoke(customDriverClass, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * 设置硬件参数
	 * 
	 * @param value
	 * @return
	 */
	private static boolean setMinAmplitude(int value) {
		boolean status = true;
		try {
			if (!hasCustomDriver) {
				AudioDriver.setMinAvailableAmplitude(value);
			} else {
				if (hasCustomDriver) {
					Method setMaxAmplitude = customDriverClass.getDeclaredMethod(
									"setMinAvailableAmplitude",
									new Class[] { int.class });
					setMaxAmplitude.invoke(customDriverClass, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * 设置硬件参数
	 * 
	 * @param value
	 * @return
	 */
	private static boolean reinitWithBufferSize(int value) {
		boolean status = true;
		try {
			// The buffer argument is stored before uninitAudio and initAudio run, so it is already
			// in place when audio starts again; the custom path calls the same three methods in
			// the same order.
			if (!hasCustomDriver) {
				AudioDriver.setInitBufferArgs(value);
				AudioDriver.uninitAudio();
				AudioDriver.initAudio();
			} else {
				if (hasCustomDriver) {
					Method setInitBufferArgs = customDriverClass
							.getDeclaredMethod("setInitBufferArgs",
									new Class[] { int.class });
					setInitBufferArgs.invoke(customDriverClass, value);
					Method uninitAudio = customDriverClass.getDeclaredMethod(
							"uninitAudio", new Class[] {});
					uninitAudio.invoke(customDriverClass);
					Method initAudio = customDriverClass.getDeclaredMethod(
							"initAudio", new Class[] {});
					initAudio.invoke(customDriverClass);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * 设置硬件参数
	 * 
	 * @param value
	 * @return
	 */
	private static boolean setSampleRate(int value) {
		boolean status = true;
		try {
			if (!hasCustomDriver) {
				AudioDriver.changeSampleRate(value);
			} else {
				if (hasCustomDriver) {
					Method changeSampleRate = customDriverClass
							.getDeclaredMethod("changeSampleRate",
									new Class[] { int.class });
					changeSampleRate.invoke(customDriverClass, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * 下传命令（注意，下传成功不表示设备已经接受，有可能因为响应超时而未接收此命令）
	 * 
	 * @param value
	 * @return
	 */
	private static boolean sendResponseDelay(int value) {
		System.out.println("call setResponseDelay(" + value + ")");
		boolean status = true;
		try {
			int rlen = 0;
			byte[] revData = new byte[7];
			byte[] tmp = new byte[7];
			// 填充命令
			tmp = new byte[7];
			// The 0xC6 frame with action 0 carries the value, and the seven-byte buffer receives
			// the reply. Any returned length of zero or less gives false.
			fillHeader(tmp, 0, value);
			if (!hasCustomDriver) {
				rlen = AudioDriver.transCommand(tmp, tmp.length,
						revData);
			} else {
				if (hasCustomDriver) {
					Method transCommand = customDriverClass.getDeclaredMethod(
							"transCommand", new Class[] { byte[].class,
									int.class, byte[].class });
					rlen = ((Integer) transCommand.invoke(customDriverClass,
							tmp, tmp.length, revData)).intValue();
				}
			}
			status = rlen > 0;
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * 下传命令
	 * 
	 * @param value
	 * @return
	 */
	private static boolean sendResponsePreLength(int value) {
		System.out.println("call setResponsePreLength(" + value + ")");
		boolean status = true;
		try {
			int rlen = 0;
			byte[] revData = new byte[260];
			// Uses the 0xC7 frame from buildSetCommand and a 260-byte reply buffer; only a
			// positive reply length counts as success.
			byte[] tmp = buildSetCommand(value);
			if (!hasCustomDriver) {
				rlen = AudioDriver.transCommand(tmp, tmp.length,
						revData);
			} else {
				if (hasCustomDriver) {
					Method transCommand = customDriverClass.getDeclaredMethod(
							"transCommand", new Class[] { byte[].class,
									int.class, byte[].class });
					rlen = ((Integer) transCommand.invoke(customDriverClass,
							tmp, tmp.length, revData)).intValue();
				}
			}
			status = rlen > 0;
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * 设置硬件参数
	 * 
	 * @param value
	 * @return
	 */
	private static boolean setTimeout(int value) {
		boolean status = true;
		try {
			if (!hasCustomDriver) {
				// This is the timeout autoConfigure leaves in place after a successful apply with
				// the default driver.
				AudioDriver.setTimeOut(value);
			} else {
				if (hasCustomDriver) {
					Method setTimeOut = customDriverClass.getDeclaredMethod(
							"setTimeOut", new Class[] { int.class });
					setTimeOut.invoke(customDriverClass, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * 设置硬件参数
	 * 
	 * @param value
	 * @return
	 */
	private static boolean setPlayDelay(int value) {
		boolean status = true;
		try {
			if (!hasCustomDriver) {
				AudioDriver.setPlayDelay(value);
			} else {
				if (hasCustomDriver) {
					Method setPlayDelay = customDriverClass.getDeclaredMethod(
							"setPlayDelay", new Class[] { int.class });
					setPlayDelay.invoke(customDriverClass, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * 设置硬件参数
	 * 
	 * @param value
	 * @return
	 */
	private static boolean setPreLength(int value) {
		boolean status = true;
		try {
			if (!hasCustomDriver) {
				// Under a custom driver the method is looked up by name on every call, so a
				// missing method fails only when a record supplies this field.
				AudioDriver.setPreLength(value);
			} else {
				if (hasCustomDriver) {
					Method changeSampleRate = customDriverClass
							.getDeclaredMethod("setPreLength",
									new Class[] { int.class });
					changeSampleRate.invoke(customDriverClass, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * 设置硬件参数
	 * 
	 * @param value
	 * @return
	 */
	private static boolean setEndLength(int value) {
		boolean status = true;
		try {
			// EndLength is the last step of both chains, so it runs only when every earlier field
			// that is not "n" succeeded.
			if (!hasCustomDriver) {
				AudioDriver.setEndLength(value);
			} else {
				if (hasCustomDriver) {
					Method changeSampleRate = customDriverClass
							.getDeclaredMethod("setEndLength", new Class[] { int.class });
					changeSampleRate.invoke(customDriverClass, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * 设置硬件参数
	 * 
	 * @param value
	 * @return
	 */
	private static boolean reinitWithTrackBuffer(int value) {
		boolean status = true;
		try {
			if (!hasCustomDriver) {
				// As in reinitWithBufferSize, the track argument is set first and audio is then
				// torn down and restarted, so applyConfig reinitialises audio twice when both
				// PcmBuffer and InitTrackArgs are given.
				AudioDriver.setInitTrackBufferArgs(value);
				AudioDriver.uninitAudio();
				AudioDriver.initAudio();
			} else {
				if (hasCustomDriver) {
					Method setInitTrackBufferArgs = customDriverClass
							.getDeclaredMethod("setInitTrackBufferArgs",
									new Class[] { int.class });
					setInitTrackBufferArgs.invoke(customDriverClass, value);
					Method uninitAudio = customDriverClass.getDeclaredMethod(
							"uninitAudio", new Class[] {});
					uninitAudio.invoke(customDriverClass);
					Method initAudio = customDriverClass.getDeclaredMethod(
							"initAudio", new Class[] {});
					initAudio.invoke(customDriverClass);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}
}

/*
 * Loads per-device audio settings from XML assets or from a supplied string and pushes them into
 * the audio driver. Parsing goes through MobileConfigHandler, which keeps only an entry whose
 * model matches Build.MODEL; the result is cached per mode (0 or 3) in static fields that
 * autoConfig reuses. applyConfig and validateConfig walk an entry's fields in a fixed order and
 * skip any field whose text is "n". Each setter either calls DovilaCore directly or, after
 * setCustomTarget, calls same-named static methods of another class by reflection. All state is
 * static and shared by every caller, so activeIndex and activeMode describe the most recent
 * configuration attempt.
 */
package com.cylalix.audio.config.dovila;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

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

import com.cylalix.audio.driver.core.D.DovilaCore;

/**
 * Although it extends Activity, every member shown is static and is used without an instance;
 * callers pass a Context only so the assets can be opened.
 */
public class DovilaConfig extends Activity
{
	/**
	 * Chooses the reflection path in every apply and send helper; setCustomTarget sets it and
	 * reset clears it.
	 */
	private static boolean customTargetSet = false;
	/**
	 * Class whose declared static methods receive the calls while customTargetSet is true; if it
	 * is null, each reflective call throws inside its try and the helper returns false.
	 */
	private static Class customTarget = null;
	
	/**
	 * Holds the last applyConfig result (statusOk or -1), or -1 after a failed detection or
	 * lookup; getActiveConfigValues returns values only when this is not -1.
	 */
	private static int activeIndex = -1;
	/**
	 * Mode of the last autoConfig, detectAndConfig or parseConfig call; getActiveConfigValues
	 * treats any value other than modeMain as modeSecondary.
	 */
	private static int activeMode = 0;
	/**
	 * Parsed entries cached per mode, filled by loadConfig, loadConfigList and parseConfig;
	 * autoConfig reuses a non-null one, and a null one makes it parse the asset again.
	 */
	private static DovilaConfigEntry cachedConfig3675 = null;
	private static DovilaConfigEntry cachedConfig14700 = null;
	
	/**
	 * Routes the driver calls by reflection to the static methods of the given
	 * class instead of DovilaCore.
	 */
	public static void setCustomTarget(Class customTarget) {
		customTargetSet = true;
		DovilaConfig.customTarget = customTarget;
	}
	
	/**
	 * This error is positive 2, so success has to be tested by comparing with statusOk (1);
	 * testing the sign does not work.
	 */
	private static final int errorNotFound = 2;
	private static final int errorBadConfig = -2;
	public static final int statusOk = 1;
	/**
	 * Also serves as the failure code of applyConfig and validateConfig and as the "nothing
	 * active" marker stored in activeIndex.
	 */
	private static final int unsetValue = -1;
	/**
	 * Paths inside the app assets, opened through AssetManager; the first is used for modeMain and
	 * by readVersion, the second for modeSecondary.
	 */
	private static final String config3675Path = "D/mobileConfig3675.xml";
	private static final String config14700Path = "D/mobileConfig14700.xml";
	
	/**
	 * These values pick which asset is parsed and are passed unchanged to DovilaCore.setSampleRate
	 * and detectDevice; with any other value the load methods return null.
	 */
	private static final int modeMain = 0;
	private static final int modeSecondary = 3;
	private static final boolean enabledFlag = true;
	private static final boolean defaultFlag = false;
	
	/**
	 * Wraps the command into a frame with the header F0 C3 00 00 and the
	 * command length in byte 4.
	 */
	public static byte[] wrapCommand(byte[] cmd) {
		// The frame is five bytes longer than the command; an empty command yields just the five
		// header bytes.
		byte[] cmdTemp = new byte[cmd.length + 5];
		
		cmdTemp[0] = (byte)0xf0;// headerH&headerL
		cmdTemp[1] = (byte)0xc3;
		cmdTemp[2] = (byte)0x00;
		cmdTemp[3] = (byte)0x00;
		// Only the low eight bits of the length fit in this byte, so a 300-byte command records
		// 0x2C here while all 300 bytes are still copied.
		cmdTemp[4] = (byte)cmd.length;
		for (int i = 0; i < cmd.length; i++) {
			cmdTemp[i + 5] = cmd[i];
		}
		
		return cmdTemp;
	}
	
	/**
	 * Applies a specified configuration to DovilaCore.
	 * 
	 * @param entry
	 *            The DovilaConfigEntry to apply.
	 * @return Returns statusOk if the config was successfully applied, and a
	 *         negative error code otherwise.
	 */
	protected static int applyConfig(DovilaConfigEntry entry) {
		// apply config
		int rc = unsetValue;
		// The do/while(false) runs once. The && chain stops at the first setter that returns false
		// and leaves rc at -1. A field that is neither "n" nor numeric makes Integer.valueOf throw
		// NumberFormatException out of this method, because parsing happens outside each setter's
		// try.
		do {
			// Unlike validateConfig, this chain also sends the ResponseDelayFir value as a
			// command, so a transCommand result of 0 or less fails the whole apply.
			if ((entry.getMinAmplitude().equals("n") || applyMinAmplitude(Integer
					.valueOf(entry.getMinAmplitude())))
					&& (entry.getPcmBuffer().equals("n") || applyInitBuffer(Integer.valueOf(entry.getPcmBuffer())))
					&& (entry.getSampleRate().equals("n") || applySampleRate(Integer.valueOf(entry.getSampleRate())))
					&& (entry.getResponseDelayFir().equals("n") || sendResponseDelay(Integer.valueOf(entry.getResponseDelayFir())))
					&& (entry.getTimeout().equals("n") || applyTimeout(Integer.valueOf(entry.getTimeout())))
					&& (entry.getPlayDelay().equals("n") || applyPlayDelay(Integer.valueOf(entry.getPlayDelay())))
					&& (entry.getInitTrackArgs().equals("n") || applyInitTrackBuffer(Integer.valueOf(entry.getInitTrackArgs())))
					&& (entry.getMaxAmplitude().equals("n") || applyMaxAmplitude(Integer.valueOf(entry.getMaxAmplitude())))
					&& (entry.getPreLength().equals("n") || applyPreLength(Integer.valueOf(entry.getPreLength())))
					&& (entry.getEndLength().equals("n") || applyEndLength(Integer.valueOf(entry.getEndLength())))
			) {
				rc = statusOk;
				// builds an empty frame; the result is not used
				wrapCommand(new byte[0]);
				// Each of the two later commands is sent twice, delay first, then pre-length.
				// Their results are ignored, so they cannot change rc.
				for (int i = 0; i < 2; i++) {
					if (!entry.getResponseDelay().equals("n"))
						sendResponseDelay(Integer.valueOf(entry.getResponseDelay()));
					if (!entry.getResponsePreLength().equals("n"))
						sendResponsePreLength(Integer.valueOf(entry.getResponsePreLength()));
				}
				break;
			}
		}
		while (false);
		// Storing rc here means getActiveConfigValues returns values only after a fully successful
		// apply.
		activeIndex = rc;
		return rc;
	}
	
	/**
	 * load configuration according to mode.
	 */
	public static DovilaConfigEntry loadConfig(int mode, Context context) throws IOException, ParserConfigurationException,
			SAXException {
		AssetManager am = context.getAssets();
		DovilaConfigEntry config = null;
		SAXParserFactory factory = null;
		SAXParser parser = null;
		XMLReader reader = null;
		
		MobileConfigHandler xmlHandler = null;
		
		// Each call builds a fresh parser and handler. The handler keeps only a mobile element
		// matching Build.MODEL, so config stays null when the asset has no entry for this device.
		if (mode == modeMain) {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			reader = parser.getXMLReader();
			
			xmlHandler = new MobileConfigHandler();
			reader.setContentHandler(xmlHandler);
			InputStream configStream = am.open(config3675Path);
			try {
				reader.parse(new InputSource(configStream));
			} finally {
				// Closing in finally releases the asset stream even when parsing throws; the
				// exception still reaches the caller.
				configStream.close();
			}
			// The cache is overwritten on every load, with null when no entry matched.
			cachedConfig3675 = config = xmlHandler.getConfig();
			
		} else if (mode == modeSecondary) {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			reader = parser.getXMLReader();
			
			xmlHandler = new MobileConfigHandler();
			reader.setContentHandler(xmlHandler);
			InputStream configStream = am.open(config14700Path);
			try {
				reader.parse(new InputSource(configStream));
			} finally {
				configStream.close();
			}
			cachedConfig14700 = config = xmlHandler.getConfig();
			
		} else {
			// For any mode other than 0 or 3 nothing is parsed and null is returned.
			Log.d("DovilaConfig", "getConfigInfo finish...");
		}
		return config;
	}
	
	/**
	 * Parses the same way as loadConfig but returns every matching mobile entry in document order,
	 * while the single-entry cache gets the last one matched; an unknown mode returns null.
	 */
	public static List loadConfigList(int mode, Context context) throws IOException, ParserConfigurationException,
			SAXException {
		AssetManager am = context.getAssets();
		SAXParserFactory factory = null;
		SAXParser parser = null;
		XMLReader reader = null;
		MobileConfigHandler xmlHandler = null;
		List list = null;
		if (mode == modeMain) {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			reader = parser.getXMLReader();
			
			xmlHandler = new MobileConfigHandler();
			reader.setContentHandler(xmlHandler);
			InputStream configStream = am.open(config3675Path);
			try {
				reader.parse(new InputSource(configStream));
			} finally {
				configStream.close();
			}
			cachedConfig3675 = xmlHandler.getConfig();
			list = xmlHandler.getConfigs();
			
		} else if (mode == modeSecondary) {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			reader = parser.getXMLReader();
			
			xmlHandler = new MobileConfigHandler();
			reader.setContentHandler(xmlHandler);
			InputStream configStream = am.open(config14700Path);
			try {
				reader.parse(new InputSource(configStream));
			} finally {
				configStream.close();
			}
			cachedConfig14700 = xmlHandler.getConfig();
			list = xmlHandler.getConfigs();
		} else {
			Log.d("DovilaConfig", "getConfigInfo finish...");
		}
		return list;
	}
	
	/**
	 * Always reads the modeMain asset, whatever the active mode, and leaves the caches untouched.
	 */
	public static String readVersion(Context context) throws IOException, ParserConfigurationException, SAXException {
		AssetManager am = context.getAssets();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		
		MobileConfigHandler xmlHandler = new MobileConfigHandler();
		reader.setContentHandler(xmlHandler);
		InputStream configStream = am.open(config3675Path);
		try {
			reader.parse(new InputSource(configStream));
		} finally {
			configStream.close();
		}
		// The concatenation turns a missing version (null) into the string "null", so this method
		// never returns null.
		String version = xmlHandler.getVersion() + "";
		return version;
	}
	
	/**
	 * Tries the 14700 configuration first and falls back to the 3675 one when
	 * the 14700 entry allows it.
	 */
	public static int detectAndConfig(Context context) throws IOException, ParserConfigurationException, SAXException {
		String model = Build.MODEL;
		// The modeSecondary asset is always parsed first, and its result is cached.
		DovilaConfigEntry config14700 = loadConfig(modeSecondary, context);
		int tryMain;
		if (config14700 != null) {
			// Falling back to modeMain is allowed only when the _support_3675_only text is "s" in
			// either case; "S" gives tryMain 1 and "n" gives 0.
			tryMain = "s".equals(config14700.getSupport3675Only().toLowerCase()) ? 1 : 0;
			// The mode 3 sample rate is set before detectDevice is called; a field of "n" falls
			// back to 44100.
			DovilaCore.setSampleRate(modeSecondary,
					!"n".equals(config14700.getSampleRate()) ? Integer.valueOf(config14700.getSampleRate()).intValue() : 44100);
			if (DovilaCore.detectDevice(modeSecondary)) {
				activeMode = modeSecondary;
				return applyConfig(config14700);
			}
		} else {
			tryMain = 0;
		}
		// The modeMain asset is parsed and cached even when no fallback will be tried.
		DovilaConfigEntry config3675 = loadConfig(modeMain, context);
		// The fallback also needs a numeric SampleRate in the modeMain entry, because this path
		// has no 44100 default.
		if (tryMain != 0 && config3675 != null && !"n".equals(config3675.getSampleRate())) {
			DovilaCore.setSampleRate(modeMain, Integer.valueOf(config3675.getSampleRate()).intValue());
			if (DovilaCore.detectDevice(modeMain)) {
				activeMode = modeMain;
				return applyConfig(config3675);
			}
		}
		// On failure the mode 3 sample rate goes back to 44100 and activeIndex is cleared. The
		// method then returns errorNotFound (2), not applyConfig's -1.
		DovilaCore.setSampleRate(modeSecondary, 44100);
		activeIndex = unsetValue;
		return errorNotFound;
	}
	
	/**
	 * Applies the cached entry for the mode and parses the asset only when that cache is null.
	 * Returns errorBadConfig for an unknown mode, errorNotFound when no entry matches this device,
	 * and otherwise applyConfig's result.
	 */
	public static int autoConfig(int mode, Context context) throws IOException, ParserConfigurationException, SAXException {
		DovilaConfigEntry config = null;
		int ret = errorNotFound;
		
		if (mode == modeMain) {
			Log.d("DovilaConfig", "autoConfig 3675!");
			if (null == cachedConfig3675) {
				config = loadConfig(mode, context);
			} else {
				config = cachedConfig3675;
			}
		} else if (mode == modeSecondary) {
			Log.d("DovilaConfig", "autoConfig 14700!");
			if (null == cachedConfig14700) {
				config = loadConfig(mode, context);
			} else {
				config = cachedConfig14700;
			}
		} else {
			activeIndex = unsetValue;
			return errorBadConfig;
		}
		// activeMode changes even when no entry is found; activeIndex is cleared in that case.
		activeMode = mode;
		if (config != null) {
			// success
			ret = DovilaConfig.applyConfig(config);
		} else {
			activeIndex = unsetValue;
		}
		return ret;
	}
	
	/**
	 * Uses the same lookup as autoConfig, then sets DovilaCore's timeout to 1000 and runs
	 * validateConfig. validateConfig skips the response commands and does not update activeIndex.
	 */
	public static int autoConfigWithTimeout(int mode, Context context) throws IOException, ParserConfigurationException, SAXException {
		DovilaConfigEntry config = null;
		int ret = errorNotFound;
		
		if (mode == modeMain) {
			Log.d("DovilaConfig", "autoConfig 3675!");
			if (null == cachedConfig3675) {
				config = loadConfig(mode, context);
			} else {
				config = cachedConfig3675;
			}
		} else if (mode == modeSecondary) {
			Log.d("DovilaConfig", "autoConfig 14700!");
			if (null == cachedConfig14700) {
				config = loadConfig(mode, context);
			} else {
				config = cachedConfig14700;
			}
		} else {
			activeIndex = unsetValue;
			return errorBadConfig;
		}
		activeMode = mode;
		
		// This call goes straight to DovilaCore even when a custom target is set. An entry's own
		// Timeout field, applied later in validateConfig, replaces the 1000.
		DovilaCore.setTimeOut(1000);
		if (config != null) {
			// success
			ret = DovilaConfig.validateConfig(config);
		} else {
			activeIndex = unsetValue;
		}
		return ret;
	}
	
	/**
	 * Only the reflection target is cleared; the caches, activeIndex and activeMode keep their
	 * values.
	 */
	public static void reset() {
		customTargetSet = false;
		customTarget = null;
	}
	
	/**
	 * Applies the configured values without sending the response delay and
	 * response pre-length commands.
	 */
	protected static int validateConfig(DovilaConfigEntry config) {
		// apply config
		do {
			// Returns -1 at the first setter that fails and statusOk once all pass. Fields of "n"
			// are skipped as in applyConfig, and a non-numeric value throws NumberFormatException
			// to the caller.
			if ((config.getMinAmplitude().equals("n") || applyMinAmplitude(Integer
					.valueOf(config.getMinAmplitude())))
					&& (config.getPcmBuffer().equals("n") || applyInitBuffer(Integer.valueOf(config.getPcmBuffer())))
					&& (config.getSampleRate().equals("n") || applySampleRate(Integer.valueOf(config.getSampleRate())))
					&& (config.getTimeout().equals("n") || applyTimeout(Integer.valueOf(config.getTimeout())))
					&& (config.getPlayDelay().equals("n") || applyPlayDelay(Integer.valueOf(config.getPlayDelay())))
					&& (config.getInitTrackArgs().equals("n") || applyInitTrackBuffer(Integer.valueOf(config.getInitTrackArgs())))
					&& (config.getMaxAmplitude().equals("n") || applyMaxAmplitude(Integer.valueOf(config.getMaxAmplitude())))
					&& (config.getPreLength().equals("n") || applyPreLength(Integer.valueOf(config.getPreLength())))
					&& (config.getEndLength().equals("n") || applyEndLength(Integer.valueOf(config.getEndLength())))
			) {
				break;
			} // if
			return unsetValue;
		}
		while (false);
		return statusOk;
	}
	
	/**
	 * set Min Amplitude.
	 */
	private static boolean applyMinAmplitude(int minAmplitude) {
		// Every apply helper follows this pattern. By default it calls DovilaCore directly. With a
		// custom target it looks the method up by name and int parameter through
		// getDeclaredMethod, which sees only methods declared on that class itself, then invokes
		// it with the class as receiver, which is ignored for static methods. Any exception, such
		// as a missing method, turns into false.
		boolean ret = true;
		try {
			if (!customTargetSet) {// 检查是否设置自定义的方法
				DovilaCore.setMinAvailableAmplitude(minAmplitude);
			} else
				if (customTargetSet) {
					Method method = customTarget.getDeclaredMethod("setMinAvailableAmplitude", new Class[] { int.class });
					method.invoke(customTarget, new Object[] { Integer.valueOf(minAmplitude) });
				}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * set Init Buffer.
	 */
	private static boolean applyInitBuffer(int initBuffer) {
		boolean ret = true;
		try {
			if (!customTargetSet) {// 检查是否设置自定义的方法
				// After the buffer value is set, audio is uninitialised and initialised again; if
				// any of the three calls throws, the later ones are skipped and false is returned.
				DovilaCore.setInitBufferArgs(initBuffer);
				DovilaCore.uninitAudio();
				DovilaCore.initAudio();
			} else
				if (customTargetSet) {
					Method method = customTarget.getDeclaredMethod("setInitBufferArgs", new Class[] { int.class }); // invoke setInitBufferArgs()
					method.invoke(customTarget, new Object[] { Integer.valueOf(initBuffer) });
					
					method = customTarget.getDeclaredMethod("uninitAudio");
					method.invoke(customTarget); // uninitiallize audio
					
					method = customTarget.getDeclaredMethod("initAudio");
					method.invoke(customTarget); // initiallize audio
				}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * set Sample Rate.
	 */
	private static boolean applySampleRate(int sampleRate) {
		boolean ret = true;
		try {

			if (!customTargetSet) {// 检查是否设置自定义的方法
				DovilaCore.changeSampleRate(sampleRate);
			} else if (customTargetSet) {
				// Integer.TYPE is the same Class object as int.class, so this lookup matches the
				// other helpers.
				Method method = customTarget.getDeclaredMethod("changeSampleRate", new Class[] { Integer.TYPE }); // invoke changeSampleRate()
				method.invoke(customTarget, new Object[] { Integer.valueOf(sampleRate) });
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * set Response Delay.
	 */
	private static boolean sendResponseDelay(int responseDelay) {
		
		System.out.println("call setResponseDelay(" + responseDelay + ")");
		boolean ret = true;
		try {
			byte[] command = new byte[7]; // 命令长度为7
			byte[] result = new byte[7];
			// Command code 0 gives the frame F0 C6 00 00 02 followed by the value in two bytes;
			// for example, 1000 becomes 03 E8.
			fillCommandHeader(command, 0, responseDelay);
			int rc = 0;
			if (!customTargetSet) {// 检查是否设置自定义的方法
				rc = DovilaCore.transCommand(command, command.length, result);
			} else if (customTargetSet) {
				Method method = customTarget.getDeclaredMethod("transCommand", new Class[] { byte[].class, Integer.TYPE,
						byte[].class }); // invoke send command transCommand()
				// The reflected method has to return an Integer. Another type throws
				// ClassCastException and null throws NullPointerException on unboxing, and both
				// end in false.
				rc = (Integer) method.invoke(customTarget, new Object[] { command, Integer.valueOf(command.length), result });
			}
			// Only a positive transCommand result counts as success; 0 and negative results give
			// false.
			if (rc > 0) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * submit the command to the commander, you can set preLegth for reaching
	 * your goal.
	 */
	private static boolean sendResponsePreLength(int Length) {
		System.out.println("call setResponsePreLength(" + Length + ")");
		// This reply buffer holds 260 bytes, against 7 bytes in sendResponseDelay.
		byte[] result = new byte[260];
		// Built outside the try because building the frame cannot throw; only the send can fail.
		byte[] command = buildPreLengthCommand(Length);
		boolean ret = true;
		try {
			int rc = 0;
			if (!customTargetSet) {// 检查是否设置自定义的方法
				rc = DovilaCore.transCommand(command, command.length, result);
			} else if (customTargetSet) {
				Method method = customTarget.getDeclaredMethod("transCommand", new Class[] { byte[].class, Integer.TYPE,
						byte[].class }); // invoke send command transCommand()
				rc = (Integer) method.invoke(customTarget, new Object[] { command, Integer.valueOf(command.length), result }); // 发送命令
			}
			if (rc > 0) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Builds a seven-byte frame F0 C7 00 00 02 followed by Length as two bytes, high byte first.
	 */
	public static byte[] buildPreLengthCommand(int Length) {
		byte[] command = new byte[7];
		// 前两位固定
		command[0] = (byte)0xf0;// headerH&headerL
		command[1] = (byte)0xc7;
		command[2] = 0x00;
		command[3] = 0x00;
		command[4] = 0x02; // 表示cmdContentLen 有两个字节
		// From 0 to 254 both branches give the same bytes, so 200 gives 00 C8. At 255 and above
		// the high byte is kept, so 300 gives 01 2C, and values above 65535 lose their upper bits.
		// A negative Length takes this first branch, so -1 gives 00 FF.
		if (Length < 255) { // 总共有2个字节
			command[5] = 0x00;
			command[6] = (byte)Length;
		} else {
			command[5] = (byte)((Length >> 8) & 0xFF);
			command[6] = (byte)(Length & 0xFF);
		}
		return command;
	}
	
	/**
	 * set Timeout.
	 */
	private static boolean applyTimeout(int timeout) {
		boolean ret = true;
		try {
			if (!customTargetSet) {// 检查是否设置自定义的方法
				// The value is passed through as given, with no range check, the same as in the
				// other setters.
				DovilaCore.setTimeOut(timeout);
			} else if (customTargetSet) {
				Method method = customTarget.getDeclaredMethod("setTimeOut", new Class[] { int.class }); // invoke setTimeOut()
				method.invoke(customTarget, new Object[] { Integer.valueOf(timeout) });
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * set PlayDelay.
	 */
	private static boolean applyPlayDelay(int playDelay) {
		boolean ret = true;
		try {
			if (!customTargetSet) {// 检查是否设置自定义的方法
				DovilaCore.setPlayDelay(playDelay);
			} else if (customTargetSet) {
				Method method = customTarget.getDeclaredMethod("setPlayDelay", new Class[] { int.class }); // invoke setPlayDelay()
				method.invoke(customTarget, new Object[] { Integer.valueOf(playDelay) });
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * set Init Track Buffer.
	 */
	private static boolean applyInitTrackBuffer(int initTrackBuffer) {
		boolean ret = true;
		try {
			if (!customTargetSet) {// 检查是否设置自定义的方法
				// Like applyInitBuffer, this restarts audio after setting the value, so
				// applyConfig restarts audio twice when both buffer fields are present.
				DovilaCore.setInitTrackBufferArgs(initTrackBuffer);
				DovilaCore.uninitAudio();
				DovilaCore.initAudio();
			} else if (customTargetSet) {
				Method method = customTarget.getDeclaredMethod("setInitTrackBufferArgs", new Class[] { int.class });// invoke setInitTrackBufferArgs()
				method.invoke(customTarget, new Object[] { Integer.valueOf(initTrackBuffer) });
				method = customTarget.getDeclaredMethod("uninitAudio");
				method.invoke(customTarget); // uninitiallize audio
				
				method = customTarget.getDeclaredMethod("initAudio");
				method.invoke(customTarget); // initiallize audio
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * set Max Amplitude.
	 */
	private static boolean applyMaxAmplitude(int maxAmplitude) {
		boolean ret = true;
		try {
			if (!customTargetSet) {// 检查是否设置自定义的方法
				DovilaCore.setMaxAmplitude(maxAmplitude);
			} else if (customTargetSet) {
				Method method = customTarget.getDeclaredMethod("setMaxAmplitude", new Class[] { int.class }); // invoke setMaxAmplitude()
				method.invoke(customTarget, new Object[] { Integer.valueOf(maxAmplitude) });
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * set PreLength Buffer.
	 */
	private static boolean applyPreLength(int mPreLength) {
		boolean ret = true;
		try {
			if (!customTargetSet) {// 检查是否设置自定义的方法
				// This sets the driver's PreLength directly, separate from the ResponsePreLength
				// command frame that buildPreLengthCommand builds.
				DovilaCore.setPreLength(mPreLength);
			} else if (customTargetSet) {
				Method method = customTarget.getDeclaredMethod("setPreLength", new Class[] { int.class });// invoke setPreLength()
				method.invoke(customTarget, new Object[] { Integer.valueOf(mPreLength) });
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * set EndLength.
	 */
	private static boolean applyEndLength(int mEndLength) {
		boolean ret = true;
		try {
			if (!customTargetSet) {// 检查是否设置自定义的方法
				// This is the last setter in both chains, so its result is the final check before
				// success.
				DovilaCore.setEndLength(mEndLength);
			} else if (customTargetSet) {
				Method method = customTarget.getDeclaredMethod("setEndLength", new Class[] { int.class });// invoke setEndLength()
				method.invoke(customTarget, new Object[] { Integer.valueOf(mEndLength) });
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	public static void main(String[] args) {
		// Prints 0 and nothing else; no configuration code runs from this entry point.
		System.out.print(0);
	}
	
	/**
	 * Fills all seven bytes of an existing array: F0 C6 00, then cmd cut to one byte, then 02,
	 * then duration as two bytes, high byte first. An array shorter than seven throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void fillCommandHeader(byte[] command, int cmd, int duration) {
		// 前两位固定
		command[0] = (byte)0xf0;// headerH&headerL
		command[1] = (byte)0xc6;
		command[2] = 0x00;
		command[3] = (byte)cmd;
		command[4] = 0x02; // 表示cmdContentLen 有两个字节
		// The split works as in buildPreLengthCommand: 1000 gives 03 E8 and 100 gives 00 64.
		if (duration < 255) { // 总共有2个字节
			command[5] = 0x00;
			command[6] = (byte)duration;
		} else {
			command[5] = (byte)((duration >> 8) & 0xFF);
			command[6] = (byte)(duration & 0xFF);
		}
	}
	
	/**
	 * Returns a new frame equal to what fillCommandHeader writes with command code 0, using cmd as
	 * the two-byte value; for example, 500 gives F0 C6 00 00 02 01 F4.
	 */
	public static byte[] buildCommandC6(int cmd) {
		byte[] command = new byte[7];
		command[0] = (byte)0xf0;// headerH&headerL
		command[1] = (byte)0xc6;
		command[2] = 0x00;
		command[3] = (byte)0x00;
		command[4] = 0x02; // 表示cmdContentLen 有两个字节
		if (cmd < 255) { // 总共有2个字节
			command[5] = 0x00;
			command[6] = (byte)cmd;
		} else {
			command[5] = (byte)((cmd >> 8) & 0xFF);
			command[6] = (byte)(cmd & 0xFF);
		}
		return command;
	}
	
	/**
	 * get current active configuration values.
	 */
	public static String[] getActiveConfigValues(Context context) throws IOException, ParserConfigurationException,
			SAXException {
		String[] values = null;
		// Null unless the last applyConfig succeeded. The asset is parsed again, which also
		// overwrites that mode's cache, so values that parseConfig read from a string are not what
		// this method returns.
		if (activeIndex != unsetValue) {
			if (activeMode == modeMain) {
				DovilaConfigEntry config = loadConfig(modeMain, context);
				// Returns eight values in this order; PreLength, EndLength and the two response
				// fields are not included.
				values = new String[] { config.getMinAmplitude(), config.getPcmBuffer(), config.getSampleRate(), config.getResponseDelayFir(), config.getTimeout(), config.getPlayDelay(), config.getInitTrackArgs(), config.getMaxAmplitude() };
			} else {
				DovilaConfigEntry config = loadConfig(modeSecondary, context);
				values = new String[] { config.getMinAmplitude(), config.getPcmBuffer(), config.getSampleRate(), config.getResponseDelayFir(), config.getTimeout(), config.getPlayDelay(), config.getInitTrackArgs(), config.getMaxAmplitude() };
			}
		}
		return values;
	}
	
	/**
	 * Parses an XML string with the same handler and stores the matching entry in the cache for
	 * the given mode. When the entry's immediate text is "true", it applies the entry at once
	 * through autoConfig.
	 */
	public static void parseConfig(String configString, int mode, Context context) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory factory = null;
		SAXParser parser = null;
		XMLReader reader = null;
		MobileConfigHandler xmlHandler = null;
		factory = SAXParserFactory.newInstance();
		parser = factory.newSAXParser();
		reader = parser.getXMLReader();
		// external entities of the given string are not loaded
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		
		xmlHandler = new MobileConfigHandler();
		reader.setContentHandler(xmlHandler);
		StringReader configStringReader = new StringReader(configString);
		reader.parse(new InputSource(configStringReader));
		// activeMode is set before the mode check, so an unknown mode still changes it even though
		// nothing is cached.
		activeMode = mode;
		if (mode == modeMain) {
			// A string with no entry for this device stores null, so the next autoConfig for this
			// mode reads the asset instead.
			cachedConfig3675 = xmlHandler.getConfig();
			// The comparison is case-sensitive, so "TRUE" triggers no apply; autoConfig's return
			// value is dropped.
			if (cachedConfig3675 != null && cachedConfig3675.getImmediate().equals("true")) {
				autoConfig(mode, context);
			}
		} else if (mode == modeSecondary) {
			cachedConfig14700 = xmlHandler.getConfig();
			if (cachedConfig14700 != null && cachedConfig14700.getImmediate().equals("true")) {
				autoConfig(mode, context);
			}
		}
	}
	
	/**
	 * The build id in this literal matches BuildConstants.buildId but is not read from it, so
	 * changing one does not change the other.
	 */
	public static String getVersion() {
		return "V1.00.00.B1172";
	}
}

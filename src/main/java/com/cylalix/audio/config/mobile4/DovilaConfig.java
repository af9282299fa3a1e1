/*
 * Configures the audio driver for the current phone from per-model XML assets, for two device
 * types keyed 0 (3675) and 3 (14700). MobileConfigHandler parses each config record, and the
 * records are cached in static fields. Their string fields are applied one by one to the driver,
 * or by reflection to a class set through setCustomClass, and a value of "n" means leave that
 * setting alone. configureDevice probes the 14700 device first and may fall back to 3675;
 * autoConfigure and autoMatchConfig apply a chosen type. All state is static and shared, so
 * currentType must be set before validateAndApply runs, because it copies that value into
 * activeConfigType on success.
 */
package com.cylalix.audio.config.mobile4;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Extends Activity but uses only static members, and overrides no lifecycle method.
 */
public class DovilaConfig extends Activity {
	private static final boolean DEBUG_ENABLED = true;
	public static final int RESULT_SUCCESS = 1;
	/**
	 * Returned when a setting fails to apply, and also the unset value that getConfigValues
	 * compares activeConfigType against.
	 */
	private static final int NOT_CONFIGURED = -1;
	/**
	 * Returned when no record was applied: none matched, no device was detected, or an exception
	 * was caught while applying.
	 */
	private static final int RESULT_DEFAULT = 2;
	/**
	 * Type codes are passed to the driver's setDeviceSampleRate and detectDevice, and they choose
	 * which asset path is read.
	 */
	private static final int TYPE_3675 = 0;
	private static final int TYPE_14700 = 3;
	private static final boolean USE_DEFAULT_PATH = false;
	/**
	 * Paths are relative to the app's assets and are opened through AssetManager.
	 */
	private static final String CONFIG_3675_PATH = "IV/mobileConfig3675.xml";
	private static final String CONFIG_14700_PATH = "IV/mobileConfig14700.xml";
	private static final int ERR_INVALID_TYPE = -2;
	/**
	 * Holds the last record parsed for each type, or null when the last parse found no block for
	 * this model; autoConfigure reuses a non-null record instead of re-reading the asset.
	 */
	private static ConfigRecord cached3675Config;
	private static ConfigRecord cached14700Config;
	/**
	 * When true, every apply method invokes the same-named method on customClass by reflection
	 * instead of calling the driver directly.
	 */
	private static boolean hasCustomClass = false;
	private static Class customClass = null;
	/**
	 * Holds the type whose config validateAndApply fully applied, or -1; getConfigValues returns
	 * null while it is -1.
	 */
	private static int activeConfigType = -1;
	/**
	 * Holds the type being configured; it is set before applying so validateAndApply can record
	 * it, and getConfigValues reads it to pick the asset.
	 */
	private static int currentType = TYPE_3675;

	/**
	 * Returns the validateAndApply result for the first type whose device is detected. Otherwise
	 * it returns RESULT_DEFAULT, with the 14700 rate reset to 44100 and activeConfigType cleared.
	 * A non-numeric SampleRate makes Integer.valueOf throw NumberFormatException, which is not
	 * caught here.
	 */
	public static int configureDevice(Context context)
			throws IOException, ParserConfigurationException, SAXException {
		String deviceModel = Build.MODEL;

		ConfigRecord config14700 = loadConfig(TYPE_14700, context);
		boolean is14700 = false;
		if (config14700 != null) {
			// The 3675 fallback below runs only when this value is "s" in any letter case.
			is14700 = "s".equals(config14700.getSupport3675Only().toLowerCase());
			String sampleRate14700 = config14700.getSampleRate();
			// A SampleRate of "n" uses 44100 for detection; for example, "48000" sets 48000 for
			// type 3 before detectDevice is called.
			com.cylalix.audio.driver.core.IV.AudioDriver
					.setDeviceSampleRate(TYPE_14700, (!"n".equals(sampleRate14700)) ? Integer
							.valueOf(sampleRate14700).intValue() : 44100);
			if (com.cylalix.audio.driver.core.IV.AudioDriver.detectDevice(TYPE_14700)) {
				// Set before validateAndApply so that a success records type 3 in
				// activeConfigType.
				currentType = TYPE_14700;
				return validateAndApply(config14700);
			}
		}

		ConfigRecord config3675 = loadConfig(TYPE_3675, context);
		// Unlike the 14700 path, a 3675 record whose SampleRate is "n" is not probed at all.
		if ((is14700) && (config3675 != null)
				&& (!"n".equals(config3675.getSampleRate()))) {
			com.cylalix.audio.driver.core.IV.AudioDriver.setDeviceSampleRate(TYPE_3675, Integer
					.valueOf(config3675.getSampleRate()).intValue());
			if (com.cylalix.audio.driver.core.IV.AudioDriver.detectDevice(TYPE_3675)) {
				currentType = TYPE_3675;
				return validateAndApply(config3675);
			}
		}

		// Reached when no device was detected or no record matched; the 14700 rate goes back to
		// 44100 even if its record set another rate.
		com.cylalix.audio.driver.core.IV.AudioDriver.setDeviceSampleRate(TYPE_14700, 44100);
		activeConfigType = -1;
		return RESULT_DEFAULT;
	}

	/**
	 * Applies the record's ten numeric settings in a fixed order and skips each "n". Because &&
	 * short-circuits, the first failing setter stops the rest, and the settings applied before it
	 * stay applied. Only when every setting passes does it send the response delay and response
	 * pre-length commands and record currentType as active. A non-numeric value throws
	 * NumberFormatException to the caller, and returning NOT_CONFIGURED leaves activeConfigType as
	 * it was.
	 */
	protected static int validateAndApply(ConfigRecord config) {
		boolean amplifierOk = (config.getMinAmplitude().equals("n")) ? true
				: applyMinAmplitude(Integer.valueOf(config.getMinAmplitude())
						.intValue());
		amplifierOk = (amplifierOk)
				&& ((config.getPcmBuffer().equals("n")) || (applyBufferSize(Integer
						.valueOf(config.getPcmBuffer()).intValue())));
		amplifierOk = (amplifierOk)
				&& ((config.getSampleRate().equals("n")) || (applySampleRate(Integer
						.valueOf(config.getSampleRate()).intValue())));
		// ResponseDelayFir goes through the same device command that ResponseDelay uses in the
		// loop below.
		amplifierOk = (amplifierOk)
				&& ((config.getResponseDelayFir().equals("n")) || (applyResponseDelay(Integer
						.valueOf(config.getResponseDelayFir()).intValue())));
		amplifierOk = (amplifierOk)
				&& ((config.getTimeout().equals("n")) || (applyTimeout(Integer
						.valueOf(config.getTimeout()).intValue())));
		amplifierOk = (amplifierOk)
				&& ((config.getPlayDelay().equals("n")) || (applyPlayDelay(Integer
						.valueOf(config.getPlayDelay()).intValue())));
		amplifierOk = (amplifierOk)
				&& ((config.getInitTrackArgs().equals("n")) || (applyTrackBufferSize(Integer
						.valueOf(config.getInitTrackArgs()).intValue())));
		amplifierOk = (amplifierOk)
				&& ((config.getMaxAmplitude().equals("n")) || (applyMaxAmplitude(Integer
						.valueOf(config.getMaxAmplitude()).intValue())));
		amplifierOk = (amplifierOk)
				&& ((config.getPreLength().equals("n")) || (applyPreLength(Integer
						.valueOf(config.getPreLength()).intValue())));
		amplifierOk = (amplifierOk)
				&& ((config.getEndLength().equals("n")) || (applyEndLength(Integer
						.valueOf(config.getEndLength()).intValue())));

		if (amplifierOk) {
			byte amplifierData[] = new byte[0];
			amplifierData = wrapCommand(amplifierData);

			// the results of these device commands are not checked
			for (int i = 0; i < 2; i++) {
				// Each pass sends the delay command and then the pre-length command, so over two
				// passes the two commands alternate.
				if (!config.getResponseDelay().equals("n")
						&& applyResponseDelay(Integer.valueOf(config.getResponseDelay()).intValue())) {
				}

				if (!config.getResponsePreLength().equals("n")
						&& applyResponsePreLength(Integer.valueOf(config.getResponsePreLength())
								.intValue())) {
				}
			}
			
			activeConfigType = currentType;
			return RESULT_SUCCESS;
		}
		
		return NOT_CONFIGURED;
	}

	/**
	 * Re-reads and parses the type's asset on every call, stores the result in that type's cache,
	 * and returns it. The result is the last mobile block whose model equals Build.MODEL, or null
	 * when no block matches, and a null result also overwrites the cache. Any other type only logs
	 * and returns null, leaving the caches untouched.
	 */
	public static ConfigRecord loadConfig(int configType, Context context)
			throws IOException, ParserConfigurationException, SAXException {
		AssetManager assetManager = context.getAssets();
		if (configType == TYPE_3675) {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			SAXParser saxParser = parserFactory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			MobileConfigHandler handler = new MobileConfigHandler();
			xmlReader.setContentHandler(handler);
			InputStream inputStream = assetManager.open(CONFIG_3675_PATH);
			try {
				InputSource inputSource = new InputSource(inputStream);

				xmlReader.parse(inputSource);
			} finally {
				// Closing in finally releases the asset stream even when parsing throws.
				inputStream.close();
			}
			cached3675Config = handler.getMobileConfig();
			return cached3675Config;
		}
		if (configType == TYPE_14700) {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			SAXParser saxParser = parserFactory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			MobileConfigHandler handler = new MobileConfigHandler();
			xmlReader.setContentHandler(handler);
			InputStream inputStream = assetManager.open(CONFIG_14700_PATH);
			try {
				InputSource inputSource = new InputSource(inputStream);
				xmlReader.parse(inputSource);
			} finally {
				inputStream.close();
			}
			cached14700Config = handler.getMobileConfig();
			return cached14700Config;
		}

		Log.d("DovilaConfig", "getConfigInfo finish...");
		return null;
	}

	/**
	 * Repeats the BuildInfo.BUILD_ID value as a literal instead of reading the constant.
	 */
	public static String getVersion() {
		return "V1.00.00.B1172";
	}

	/**
	 * Methods are looked up with getDeclaredMethod, so the class must declare them itself with the
	 * int or byte[] parameters used below. They are invoked with the Class object as receiver,
	 * which works only for static methods. Any lookup or invoke failure makes that setter return
	 * false.
	 */
	public static void setCustomClass(Class clazz) {
		hasCustomClass = true;
		customClass = clazz;
	}

	/**
	 * Parses a config given as a string instead of an asset, sets currentType, and replaces the
	 * cache for types 0 and 3. When the matched record's immediate value is "true", autoConfigure
	 * applies it straight from that cache. For any other type nothing is cached, but currentType
	 * still changes.
	 */
	public static void parseConfig(String configXml, int targetType, Context context)
			throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		XMLReader xmlReader = parser.getXMLReader();
		MobileConfigHandler handler = new MobileConfigHandler();
		xmlReader.setContentHandler(handler);
		StringReader reader = new StringReader(configXml);
		xmlReader.parse(new InputSource(reader));
		currentType = targetType;

		if (targetType == TYPE_3675) {
			cached3675Config = handler.getMobileConfig();
			if ((cached3675Config != null)
					&& (cached3675Config.getImmediate().equals("true"))) {
				autoConfigure(targetType, context);
			}
		} else if (targetType == TYPE_14700) {
			cached14700Config = handler.getMobileConfig();
			if ((cached14700Config != null)
					&& (cached14700Config.getImmediate().equals("true"))) {
				autoConfigure(targetType, context);
			}
		}
	}

	/**
	 * Fills a 7-byte command: five fixed header bytes with the variant at index 3, then the value
	 * as two big-endian bytes. Values below 255 use only the low byte; 255 and above are split, so
	 * 300 gives 1 and 44. Values above 65535 keep only their low 16 bits, and the buffer must hold
	 * at least 7 bytes.
	 */
	private static void fillCommandHeader(byte[] buffer, int variant,
			int value) {
		buffer[0] = -16;
		buffer[1] = -58;
		buffer[2] = 0;
		buffer[3] = (byte) variant;
		// Byte 4 holds 2, the number of value bytes that follow, in the slot where wrapCommand
		// stores its payload length.
		buffer[4] = 2;

		if (value < 255) {
			buffer[5] = 0;
			buffer[6] = (byte) value;
		} else {
			buffer[5] = (byte) (value >> 8 & 0xFF);
			buffer[6] = (byte) (value & 0xFF);
		}
	}

	public static void main(String[] args) {
		System.out.print(0);
	}

	/**
	 * Builds the same layout that fillCommandHeader produces with variant 0, but with a different
	 * second byte; applyResponsePreLength sends this command.
	 */
	public static byte[] buildDelayCommand(int delay) {
		byte[] command = new byte[7];

		command[0] = -16;
		command[1] = -57;
		command[2] = 0;
		command[3] = 0;
		command[4] = 2;

		if (delay < 255) {
			command[5] = 0;
			command[6] = (byte) delay;
		} else {
			command[5] = (byte) (delay >> 8 & 0xFF);
			command[6] = (byte) (delay & 0xFF);
		}
		return command;
	}

	/**
	 * Prefixes the payload with a 5-byte header whose last byte is the payload length, so a 3-byte
	 * payload yields 8 bytes with 3 at index 4. The length is cast to a byte, so 128 is stored as
	 * -128 and 256 as 0.
	 */
	public static byte[] wrapCommand(byte[] inner) {
		byte[] wrapped = new byte[inner.length + 5];
		wrapped[0] = -16;
		wrapped[1] = -61;
		wrapped[2] = 0;
		wrapped[3] = 0;
		wrapped[4] = (byte) inner.length;

		for (int i = 0; i < inner.length; i++) {
			wrapped[(i + 5)] = inner[i];
		}
		return wrapped;
	}

	/**
	 * Runs the same short-circuit chain as validateAndApply, but without ResponseDelayFir, without
	 * the trailing device commands, and without recording activeConfigType.
	 */
	protected static int matchMobileConfig(ConfigRecord config) {
		boolean success = (config.getMinAmplitude().equals("n")) ? true :
				applyMinAmplitude(Integer.valueOf(config.getMinAmplitude()).intValue());
		success = (success) && ((config.getPcmBuffer().equals("n")) ||
				(applyBufferSize(Integer.valueOf(config.getPcmBuffer()).intValue())));
		success = (success) && ((config.getSampleRate().equals("n")) ||
				(applySampleRate(Integer.valueOf(config.getSampleRate()).intValue())));
		success = (success) && ((config.getTimeout().equals("n")) ||
				(applyTimeout(Integer.valueOf(config.getTimeout()).intValue())));
		success = (success) && ((config.getPlayDelay().equals("n")) ||
				(applyPlayDelay(Integer.valueOf(config.getPlayDelay()).intValue())));
		success = (success) && ((config.getInitTrackArgs().equals("n")) ||
				(applyTrackBufferSize(Integer.valueOf(config.getInitTrackArgs()).intValue())));
		success = (success) && ((config.getMaxAmplitude().equals("n")) ||
				(applyMaxAmplitude(Integer.valueOf(config.getMaxAmplitude()).intValue())));
		success = (success) && ((config.getPreLength().equals("n")) ||
				(applyPreLength(Integer.valueOf(config.getPreLength()).intValue())));
		success = (success) && ((config.getEndLength().equals("n")) ||
				(applyEndLength(Integer.valueOf(config.getEndLength()).intValue())));
		return (success) ? RESULT_SUCCESS : NOT_CONFIGURED;
	}

	/**
	 * Unlike loadConfig, returns every matching mobile block that reached its closing tag, in
	 * document order, and leaves the caches alone. The list is empty when nothing matches, and
	 * other types log and return null.
	 */
	public static List loadConfigList(int configType, Context context)
			throws IOException, ParserConfigurationException, SAXException {
		AssetManager assetManager = context.getAssets();
		if (configType == TYPE_3675) {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			SAXParser saxParser = parserFactory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			MobileConfigHandler handler = new MobileConfigHandler();
			xmlReader.setContentHandler(handler);
			InputStream inputStream = assetManager.open(CONFIG_3675_PATH);
			try {
				InputSource inputSource = new InputSource(inputStream);
				xmlReader.parse(inputSource);
			} finally {
				inputStream.close();
			}
			return handler.getMobileConfigs();
		}
		if (configType == TYPE_14700) {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			SAXParser saxParser = parserFactory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			MobileConfigHandler handler = new MobileConfigHandler();
			xmlReader.setContentHandler(handler);
			InputStream inputStream = assetManager.open(CONFIG_14700_PATH);
			try {
				InputSource inputSource = new InputSource(inputStream);
				xmlReader.parse(inputSource);
			} finally {
				inputStream.close();
			}
			return handler.getMobileConfigs();
		}

		Log.d("DovilaConfig", "getConfigInfo finish...");
		return null;
	}

	/**
	 * Makes every apply method call the driver directly again.
	 */
	public static void clearCustomClass() {
		hasCustomClass = false;
		customClass = null;
	}

	/**
	 * Produces the same bytes as fillCommandHeader with variant 0.
	 */
	public static byte[] buildPreLengthCommand(int preLen) {
		byte[] cmd = new byte[7];

		cmd[0] = -16;
		cmd[1] = -58;
		cmd[2] = 0;
		cmd[3] = 0;
		cmd[4] = 2;

		if (preLen < 255) {
			cmd[5] = 0;
			cmd[6] = (byte) preLen;
		} else {
			cmd[5] = (byte) (preLen >> 8 & 0xFF);
			cmd[6] = (byte) (preLen & 0xFF);
		}
		return cmd;
	}

	/**
	 * Returns eight raw strings, "n" included, in the order MinAmplitude, PcmBuffer, SampleRate,
	 * ResponseDelayFir, Timeout, PlayDelay, InitTrackArgs, MaxAmplitude. It returns null until a
	 * config has been applied. Any type other than 0 reads the 14700 asset, and each call
	 * re-parses the asset instead of using the cache.
	 */
	public static String[] getConfigValues(Context context)
			throws IOException, ParserConfigurationException, SAXException {
        if (activeConfigType != NOT_CONFIGURED) {
        	if (currentType == TYPE_3675) {
				ConfigRecord record = loadConfig(TYPE_3675, context);
				return (new String[] { record.getMinAmplitude(), record.getPcmBuffer(), record.getSampleRate(),
						record.getResponseDelayFir(), record.getTimeout(), record.getPlayDelay(), record.getInitTrackArgs(),
						record.getMaxAmplitude() });
        	} else {
				ConfigRecord record = loadConfig(TYPE_14700, context);
				return (new String[] { record.getMinAmplitude(), record.getPcmBuffer(), record.getSampleRate(),
						record.getResponseDelayFir(), record.getTimeout(), record.getPlayDelay(), record.getInitTrackArgs(),
						record.getMaxAmplitude() });
        	}
		}

		return null;
	}

	/**
	 * Applies the type's cached record, loading it on first use. An unknown type clears
	 * activeConfigType and returns ERR_INVALID_TYPE, and a missing record returns RESULT_DEFAULT.
	 * Exceptions thrown while applying, such as NumberFormatException, are printed and also end in
	 * RESULT_DEFAULT with activeConfigType cleared. Asset and parser exceptions from loadConfig
	 * propagate to the caller.
	 */
	public static int autoConfigure(int configType, Context context)
			throws IOException, ParserConfigurationException, SAXException {
		ConfigRecord config = null;
		if (configType == TYPE_3675) {
			Log.d("DovilaConfig", "autoConfig 3675!");
			if (cached3675Config == null) {
				config = loadConfig(configType, context);
			} else {
				config = cached3675Config;
			}
		} else {
			if (configType != TYPE_14700) {
				activeConfigType = -1;
				return ERR_INVALID_TYPE;
			} else {
				Log.d("DovilaConfig", "autoConfig 14700!");
				if (cached14700Config == null) {
					config = loadConfig(configType, context);
				} else {
					config = cached14700Config;
				}
			}
		}

		currentType = configType;
		// Lowers the driver timeout to 1000 while applying. Every path below restores it to 3000,
		// unless the config's own Timeout was applied.
		com.cylalix.audio.driver.core.IV.AudioDriver.setTimeOut(1000);
		if (config != null) {
			int result = RESULT_DEFAULT;
			try {
				return result = validateAndApply(config);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// result still holds RESULT_DEFAULT when validateAndApply throws, so the timeout
				// is restored. With a custom class set, the config's Timeout went to that class
				// and not the driver, so the driver is reset as well.
				if (result != RESULT_SUCCESS || hasCustomClass || config.getTimeout().equals("n"))
					com.cylalix.audio.driver.core.IV.AudioDriver.setTimeOut(3000);
			}
		} else {
			com.cylalix.audio.driver.core.IV.AudioDriver.setTimeOut(3000);
		}

		activeConfigType = -1;
		return RESULT_DEFAULT;
	}

	/**
	 * Always parses the 3675 asset and returns the version attribute of the last version element;
	 * the string concatenation turns a missing value into "null".
	 */
	public static String readVersionString(Context context)
			throws IOException, ParserConfigurationException, SAXException {
		AssetManager assetManager = context.getAssets();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		MobileConfigHandler handler = new MobileConfigHandler();
		reader.setContentHandler(handler);
		InputStream inputStream = assetManager.open(CONFIG_3675_PATH);
		try {
			InputSource source = new InputSource(inputStream);
			reader.parse(source);
		} finally {
			inputStream.close();
		}
		return "" + handler.getVersion();
	}

	/**
	 * All the apply methods share one shape: call the driver, or the custom class by reflection,
	 * and return false instead of throwing on any exception.
	 */
	private static boolean applyMinAmplitude(int amplitude) {
		boolean res = true;
		try {
			if (!hasCustomClass) {
				com.cylalix.audio.driver.core.IV.AudioDriver.setMinAvailableAmplitude(amplitude);
			} else if (hasCustomClass) {
				customClass.getDeclaredMethod("setMinAvailableAmplitude",
						new Class[] {int.class}).invoke(customClass, amplitude);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}

		return res;
	}

	/**
	 * Uses the same loading, timeout handling and return codes as autoConfigure, but applies
	 * through matchMobileConfig, so a success leaves activeConfigType unchanged.
	 */
	public static int autoMatchConfig(int configType, Context context)
			throws IOException, ParserConfigurationException, SAXException {
		ConfigRecord config = null;
		if (configType == TYPE_3675) {
			Log.d("DovilaConfig", "autoConfig 3675!");
			if (cached3675Config == null) {
				config = loadConfig(configType, context);
			} else {
				config = cached3675Config;
			}
		} else {
			if (configType != TYPE_14700) {
				activeConfigType = -1;
				return ERR_INVALID_TYPE;
			} else {
				Log.d("DovilaConfig", "autoConfig 14700!");
				if (cached14700Config == null) {
					config = loadConfig(configType, context);
				} else {
					config = cached14700Config;
				}
			}
		}

		currentType = configType;
		com.cylalix.audio.driver.core.IV.AudioDriver.setTimeOut(1000);
		if (config != null) {
			int result = RESULT_DEFAULT;
			try {
				return result = matchMobileConfig(config);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (result != RESULT_SUCCESS || hasCustomClass || config.getTimeout().equals("n"))
					com.cylalix.audio.driver.core.IV.AudioDriver.setTimeOut(3000);
			}
		} else {
			com.cylalix.audio.driver.core.IV.AudioDriver.setTimeOut(3000);
		}

		activeConfigType = -1;
		return RESULT_DEFAULT;
	}

	/**
	 * Stores the buffer size, then runs uninitAudio followed by initAudio; if a later step throws,
	 * the earlier steps stay done and the method returns false.
	 */
	private static boolean applyBufferSize(int bufferSize) {
		boolean res = true;
		try {
			if (!hasCustomClass) {
				com.cylalix.audio.driver.core.IV.AudioDriver.setInitBufferArgs(bufferSize);
				com.cylalix.audio.driver.core.IV.AudioDriver.uninitAudio();
				com.cylalix.audio.driver.core.IV.AudioDriver.initAudio();
			} else if (hasCustomClass) {
				customClass.getDeclaredMethod("setInitBufferArgs",
						new Class[] {int.class}).invoke(customClass, bufferSize);
				customClass.getDeclaredMethod("uninitAudio", new Class[0])
						.invoke(customClass, new Object[0]);
				customClass.getDeclaredMethod("initAudio", new Class[0])
						.invoke(customClass, new Object[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}

		return res;
	}

	private static boolean applySampleRate(int sampleRate) {
		boolean res = true;
		try {
			if (!hasCustomClass) {
				com.cylalix.audio.driver.core.IV.AudioDriver.changeSampleRate(sampleRate);
			} else if (hasCustomClass) {
				customClass.getDeclaredMethod("changeSampleRate",
						new Class[] {int.class})
						.invoke(customClass, sampleRate);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}

		return res;
	}

	/**
	 * Sends the variant-0 command from fillCommandHeader and counts it as applied only when
	 * transCommand returns a positive size; the response bytes are not inspected.
	 */
	private static boolean applyResponseDelay(int delay) {
		System.out.println("call setResponseDelay(" + delay + ")");
		boolean res = true;
		try {
			byte[] commandBuffer = new byte[7];
			byte[] responseBuffer = new byte[7];
			fillCommandHeader(commandBuffer, 0, delay);

			int responseSize = 0;
			if (!hasCustomClass) {
				responseSize = com.cylalix.audio.driver.core.IV.AudioDriver.transCommand(
						commandBuffer, commandBuffer.length, responseBuffer);
			} else if (hasCustomClass) {
				responseSize = ((Integer) customClass.getDeclaredMethod(
						"transCommand", new Class[] {byte[].class, int.class,
								byte[].class}).invoke(customClass,
						new Object[] {commandBuffer, commandBuffer.length,
								responseBuffer})).intValue();
			}

			res = responseSize > 0;
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}

	/**
	 * A timeout set here on the driver stays in force after autoConfigure only when no custom
	 * class is set.
	 */
	private static boolean applyTimeout(int timeout) {
		boolean res = true;
		try {
			if (!hasCustomClass) {
				com.cylalix.audio.driver.core.IV.AudioDriver.setTimeOut(timeout);
			} else if (hasCustomClass) {
				customClass.getDeclaredMethod("setTimeOut",
						new Class[] {int.class}).invoke(customClass, timeout);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}

		return res;
	}

	private static boolean applyPlayDelay(int playDelay) {
		boolean res = true;
		try {
			if (!hasCustomClass) {
				com.cylalix.audio.driver.core.IV.AudioDriver.setPlayDelay(playDelay);
			} else if (hasCustomClass) {
				customClass.getDeclaredMethod("setPlayDelay",
						new Class[] {int.class}).invoke(customClass, playDelay);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}

		return res;
	}

	/**
	 * Uses the same restart sequence as applyBufferSize, but with the track buffer size.
	 */
	private static boolean applyTrackBufferSize(int trackBufferSize) {
		boolean res = true;
		try {
			if (!hasCustomClass) {
				com.cylalix.audio.driver.core.IV.AudioDriver.setInitTrackBufferArgs(trackBufferSize);
				com.cylalix.audio.driver.core.IV.AudioDriver.uninitAudio();
				com.cylalix.audio.driver.core.IV.AudioDriver.initAudio();
			} else if (hasCustomClass) {
				customClass.getDeclaredMethod("setInitTrackBufferArgs",
						new Class[] {int.class}).invoke(customClass,
						trackBufferSize);
				customClass.getDeclaredMethod("uninitAudio", new Class[0])
						.invoke(customClass);
				customClass.getDeclaredMethod("initAudio", new Class[0])
						.invoke(customClass);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}

		return res;
	}

	private static boolean applyMaxAmplitude(int maxAmplitude) {
		boolean res = true;
		try {
			if (!hasCustomClass) {
				com.cylalix.audio.driver.core.IV.AudioDriver.setMaxAmplitude(maxAmplitude);
			} else if (hasCustomClass) {
				customClass.getDeclaredMethod("setMaxAmplitude",
						new Class[] {int.class}).invoke(customClass,
						maxAmplitude);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}

		return res;
	}

	private static boolean applyPreLength(int preLength) {
		boolean res = true;
		try {
			if (!hasCustomClass) {
				com.cylalix.audio.driver.core.IV.AudioDriver.setPreLength(preLength);
			} else if (hasCustomClass) {
				customClass.getDeclaredMethod("setPreLength",
						new Class[] {int.class}).invoke(customClass, preLength);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}

		return res;
	}

	private static boolean applyEndLength(int endLength) {
		boolean res = true;
		try {
			if (!hasCustomClass) {
				com.cylalix.audio.driver.core.IV.AudioDriver.setEndLength(endLength);
			} else if (hasCustomClass) {
				customClass.getDeclaredMethod("setEndLength",
						new Class[] {int.class}).invoke(customClass, endLength);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}

		return res;
	}

	/**
	 * Sends the command from buildDelayCommand with a 260-byte response buffer; success means
	 * transCommand returned a positive size.
	 */
	private static boolean applyResponsePreLength(int preLength) {
		System.out.println("call setResponsePreLength(" + preLength + ")");

		byte[] responseBuffer = new byte[260];
		byte[] commandBuffer = buildDelayCommand(preLength);
		int responseSize = 0;

		boolean res = true;
		try {
			if (!hasCustomClass) {
				responseSize = com.cylalix.audio.driver.core.IV.AudioDriver.transCommand(
						commandBuffer, commandBuffer.length, responseBuffer);
			} else if (hasCustomClass) {
				responseSize = ((Integer) customClass.getDeclaredMethod(
						"transCommand", new Class[] {byte[].class, int.class,
								byte[].class}).invoke(customClass,
						new Object[] {commandBuffer, commandBuffer.length,
								responseBuffer})).intValue();
			}

			res = responseSize > 0;
		} catch (Exception e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}
}

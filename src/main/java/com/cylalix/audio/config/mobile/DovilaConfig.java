/*
 * Loads per-model audio settings from XML asset files for two sources, numbered 0 and 3, and
 * pushes them into AudioDriver. Calls go either directly to AudioDriver or, after
 * setReflectTarget, by reflection on a supplied class. Parsing goes through ConfigXmlHandler,
 * which builds entries only for mobile elements whose model attribute equals Build.MODEL. Each
 * parsed entry is cached in a static field per source. applyConfig, autoConfigure and
 * autoCheckConfig pick an entry and hand it to applyEntry or checkEntry, which send every field
 * whose text is not "n" in a fixed order and stop at the first failure. The static fields
 * currentSource and selectedConfigState record the last choice, and getCurrentSettings returns
 * null until applyEntry has succeeded.
 */
package com.cylalix.audio.config.mobile;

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

/**
 * All fields and methods are static, so the caches, flags and source choice are shared by every
 * caller in the process.
 */
public class DovilaConfig extends Activity {
	private static final boolean useDirectPath = false;
	private static final boolean useNativeBackend = true;
	private static final int RESULT_OK = 0;
	private static final int RESULT_FAILED = -1;
	/**
	 * Returned by applyConfig, autoConfigure and autoCheckConfig when no entry was sent, for
	 * example because none matched this model or applying threw.
	 */
	private static final int RESULT_FALLBACK = 2;
	/**
	 * Returned by autoConfigure and autoCheckConfig for any source other than 0 or 3.
	 */
	private static final int ERR_BAD_SOURCE = -2;
	/**
	 * Entry for source 0 from the latest parseConfigString or loadEntry call; null when that parse
	 * found no mobile element for this model.
	 */
	private static MobileConfigEntry cachedConfig3675;
	private static MobileConfigEntry cachedConfig14700;
	/**
	 * Same value as the literal 3 used for this source in the other methods.
	 */
	private static final int SOURCE_14700 = 3;
	/**
	 * Stored in selectedConfigState once applyEntry has sent all its checked settings.
	 */
	public static final int MODE_ENABLED = 1;
	/**
	 * Paths are relative to the assets root and opened through AssetManager.
	 */
	private static final String CONFIG_3675_PATH = "I/mobileConfig3675.xml";
	private static final String CONFIG_14700_PATH = "I/mobileConfig14700.xml";
	
	/**
	 * Set together with reflectTarget by setReflectTarget and cleared by reset; when true, every
	 * apply and send helper looks up the AudioDriver-named method on reflectTarget instead of
	 * calling AudioDriver.
	 */
	private static boolean useReflection = false;
	private static Class reflectTarget = null;
	/**
	 * -1 means no configuration is active; getCurrentSettings returns null while it holds -1.
	 */
	private static int selectedConfigState = -1;
	/**
	 * Source, 0 or 3, last chosen by a configure call; getCurrentSettings reads source 0 when it
	 * is 0 and source 3 for any other value.
	 */
	private static int currentSource = 0;
	
	
	/**
	 * Method to reconstruct complete audio config from XML content
	 * 根据xml内容，重新建立音频配置信息
	 * @param content - xml string
	 * @param configSource - configuration source (0 for 3675, 3 for 14700)
	 * @param context - activity context
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static void parseConfigString(String content, int configSource, Context context) throws IOException, ParserConfigurationException, SAXException { 
		// 创建新的解析器实例
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser(); 
		// The XMLReader is used directly so the entity resolver and content handler can be
		// installed before parsing the string.
		XMLReader xmlReader = parser.getXMLReader(); 
		// external entities are never resolved
		xmlReader.setEntityResolver(new EntityResolver() {
			// Every external entity resolves to empty input, so DTD or entity references in the
			// content read nothing from outside the string.
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		
		// 绑定handler处理类
		ConfigXmlHandler handler = new ConfigXmlHandler(); 
		// A new handler per call keeps entries and version from a previous parse out of this one.
		xmlReader.setContentHandler(handler); 
		
		// 读取xml信息
		xmlReader.parse(new InputSource(new StringReader(content))); 
		
		// Recorded even for a source other than 0 or 3, in which case no cache is updated and
		// nothing is applied.
		currentSource = configSource;
		if(configSource == 0){
			// If several mobile elements match this model, the handler holds the last one started;
			// the immediate flag is set on whichever matching entry it holds when an immediate
			// element closes.
			cachedConfig3675 = handler.getCurrentEntry();
			if(cachedConfig3675!=null && (cachedConfig3675.getImmediate().equals("true"))){
				// 如果当前立即生效的标识是true 自动配置声学参数
				autoConfigure(configSource, context); 
			}
		} else if (configSource == 3){
			// Same handling as source 0, but caching into the source 3 field.
			cachedConfig14700 = handler.getCurrentEntry();
			if(cachedConfig14700!=null && (cachedConfig14700.getImmediate().equals("true"))){
				// 如果当前立即生效的标识是true 自动配置声学参数
				autoConfigure(configSource, context); 
			}
		}
	}
	
	/**
	 * Fills a 7-byte parameter command
	 */
	private static void writeHeader(byte[] buffer, int cmd, int value) {
		// Layout: two fixed prefix bytes, a zero, the command byte, payload length 2, then the
		// value as two big-endian bytes.
		buffer[0] = (byte) 0xF0;
		buffer[1] = (byte) 0xC6;
		buffer[2] = (byte) 0x00;
		buffer[3] = (byte) cmd;
		buffer[4] = (byte) 0x02;
		// Example: 200 gives 00 C8 and 300 gives 01 2C. 0xFF takes the else branch and still gives
		// 00 FF. Values above 0xFFFF lose their upper bits: 70000 (0x11170) gives 11 70. A
		// negative value takes the first branch and keeps its low byte, so -1 gives 00 FF.
		if (value < 0xFF) {
			buffer[5] = (byte) 0x00;
			buffer[6] = (byte) (value);
		} else {
			buffer[5] = (byte) ((value >> 8) & 0xFF);
			buffer[6] = (byte) ((value) & 0xFF);
		}
	}
	
	/**
	 * Returns the parameters of the configuration for the current source
	 */
	public static String[] getCurrentSettings(Context context) throws IOException, ParserConfigurationException, SAXException{
		// Stays null, and null is returned, while no configuration is active.
		String[] info = null;
		if(selectedConfigState != -1){
			if (currentSource == 0){
				// Re-parses the asset instead of reading the cache, overwriting cachedConfig3675.
				// If no element matches this model, entry is null and the first getter throws
				// NullPointerException.
				MobileConfigEntry entry = loadEntry(0, context);
				// The eight values follow the order in which applyEntry applies them; PreLength,
				// EndLength and the response fields are not included.
				info = new String[8];
				info[0] = entry.getMinAmplitude();
				info[1] = entry.getPcmBuffer(); 
				info[2] = entry.getSampleRate();
				info[3] = entry.getResponseDelayFir(); 
				info[4] = entry.getTimeout(); 
				info[5] = entry.getPlayDelay(); 
				info[6] = entry.getInitTrackArgs();
				info[7] = entry.getMaxAmplitude();
			} else {
				MobileConfigEntry entry = loadEntry(3, context);
				info = new String[8];
				info[0] = entry.getMinAmplitude();
				info[1] = entry.getPcmBuffer(); 
				info[2] = entry.getSampleRate();
				info[3] = entry.getResponseDelayFir(); 
				info[4] = entry.getTimeout(); 
				info[5] = entry.getPlayDelay(); 
				info[6] = entry.getInitTrackArgs();
				info[7] = entry.getMaxAmplitude();
			}
		}
		return info;
		
	}
	
	// Picks the 14700 or the 3675 configuration for this model and applies it
	public static int applyConfig(Context context) throws IOException, ParserConfigurationException, SAXException{
		String model = Build.MODEL;
		boolean usePrimary = false;
		// Source 3 is tried first; source 0 is considered only when the source 3 entry exists and
		// allows it.
		MobileConfigEntry entry14700 = loadEntry(SOURCE_14700, context);
		if (entry14700 != null) {
			// True when Support3675Only equals "s" ignoring case. If source 3 has no entry for
			// this model, it stays false and source 0 is never used.
			usePrimary = "s".equals(entry14700.getSupport3675Only().toLowerCase());
			// A rate of "n" defaults to 44100, while any other text must parse as an int or
			// NumberFormatException propagates to the caller.
			com.cylalix.audio.driver.core.I.AudioDriver.setDeviceSampleRate(SOURCE_14700, !"n".equals(entry14700.getSampleRate())?Integer.valueOf(entry14700.getSampleRate()):44100);
			
			// When the device is detected, applyEntry's 1 or -1 is returned as is, never
			// RESULT_FALLBACK.
			if (com.cylalix.audio.driver.core.I.AudioDriver.detectDevice(SOURCE_14700)) {
				currentSource = SOURCE_14700;
                return applyEntry(entry14700) ;
			}
		}

		// The source 0 file is parsed here even when usePrimary is false, which also refreshes
		// cachedConfig3675.
		MobileConfigEntry entry3675 = loadEntry(0, context);
		if (usePrimary && entry3675 != null
				&& !"n".equals(entry3675.getSampleRate())) {
			// Unlike source 3, there is no default rate here, so an entry whose rate is "n" is
			// skipped entirely.
			com.cylalix.audio.driver.core.I.AudioDriver.setDeviceSampleRate(0, Integer.valueOf(entry3675.getSampleRate()));
			
			if (com.cylalix.audio.driver.core.I.AudioDriver.detectDevice(0)) {
				currentSource = 0;
				return applyEntry(entry3675);
			}
		}
		// Reached when neither source was applied: the source 3 rate is reset to 44100, the state
		// is cleared and 2 is returned.
		com.cylalix.audio.driver.core.I.AudioDriver.setDeviceSampleRate(SOURCE_14700, 44100);
		selectedConfigState = -1;
		return RESULT_FALLBACK;
	}
	
	/**
	 * Every field text must be "n" or parse as an int, otherwise NumberFormatException escapes to
	 * the caller. A failed helper among the first eight breaks to the -1 return, while PreLength
	 * and EndLength return -1 directly, so both paths give the same result.
	 */
	protected static int applyEntry(MobileConfigEntry entry) {
		// The single-pass loop lets each break jump to the shared failure return.
		do {
			if ( !entry.getMinAmplitude().equals("n") ) {
				if ( !applyMinAmplitude(Integer.valueOf(entry.getMinAmplitude())) ) break;
			}

			if ( !entry.getPcmBuffer().equals("n") ) {
				// applyInitBuffer also uninitialises and reinitialises audio before the next
				// setting is sent.
				if ( !applyInitBuffer(Integer.valueOf(entry.getPcmBuffer())) ) break;
			}
            
			if ( !entry.getSampleRate().equals("n") ){
				if( !applySampleRate(Integer.valueOf(entry.getSampleRate())) ) break;
			}
			
			if ( !entry.getResponseDelayFir().equals("n") ) {
				// ResponseDelayFir is sent with the same command as ResponseDelay below, but here
				// a non-positive transCommand result aborts the sequence.
				if ( !sendResponseDelay(Integer.valueOf(entry.getResponseDelayFir())) ) break;
			}
			// Example: Timeout "2000" calls applyTimeout(2000). Under autoConfigure that value
			// survives only if this whole method returns 1 without reflection.
			if ( !entry.getTimeout().equals("n") && !applyTimeout(Integer.valueOf(entry.getTimeout())) ) break;
			
			if ( !entry.getPlayDelay().equals("n") ) {
				if ( !applyPlayDelay(Integer.valueOf(entry.getPlayDelay())) ) break;
			}
			if ( !entry.getInitTrackArgs().equals("n") && !applyInitTrackBuffer(Integer.valueOf(entry.getInitTrackArgs())) ) break;			
			if ( !entry.getMaxAmplitude().equals("n") && !applyMaxAmplitude(Integer.valueOf(entry.getMaxAmplitude())) ) break;			
			if ( !entry.getPreLength().equals("n") && !applyPreLength(Integer.valueOf(entry.getPreLength())) ) return -1;			
			if ( !entry.getEndLength().equals("n") && !applyEndLength(Integer.valueOf(entry.getEndLength())) ) return -1;			
			
			wrapCommand(new byte[]{});
			// Set before the response commands, so a failure in them still leaves the
			// configuration marked active.
			selectedConfigState = MODE_ENABLED;

			// the results of these commands are not checked
			for ( int ii = 0; ii < 2; ++ii ) {
				if ( !entry.getResponseDelay().equals("n") && sendResponseDelay(Integer.valueOf(entry.getResponseDelay())) ) {
				}
				if ( !entry.getResponsePreLength().equals("n") && sendResponsePreLength(Integer.valueOf(entry.getResponsePreLength())) ){
				}					
			}
			
			return 1;
		} while ( false );
		
		return -1;
	}
	/**
	 * Sends the same settings as applyEntry except ResponseDelayFir, and neither sets
	 * selectedConfigState nor sends the response commands; it returns 1 on success and -1 on the
	 * first failure.
	 */
	protected static int checkEntry(MobileConfigEntry entry) {
			do {
				if ( !entry.getMinAmplitude().equals("n") &&
					 !applyMinAmplitude(Integer.valueOf(entry.getMinAmplitude())) ) break;
						
				if ( !entry.getPcmBuffer().equals("n") &&
					 !applyInitBuffer(Integer.valueOf(entry.getPcmBuffer())) ) break;
	            
				if ( !entry.getSampleRate().equals("n") &&
					 !applySampleRate(Integer.valueOf(entry.getSampleRate())) ) break;	
				
				if ( !entry.getTimeout().equals("n") &&
					 !applyTimeout(Integer.valueOf(entry.getTimeout())) ) break;
				
				if ( !entry.getPlayDelay().equals("n") &&
					 !applyPlayDelay(Integer.valueOf(entry.getPlayDelay())) ) break;
				
				if ( !entry.getInitTrackArgs().equals("n") &&
					 !applyInitTrackBuffer(Integer.valueOf(entry.getInitTrackArgs())) ) break;			
				
				if ( !entry.getMaxAmplitude().equals("n") &&
					 !applyMaxAmplitude(Integer.valueOf(entry.getMaxAmplitude())) ) break;			
				
				if ( !entry.getPreLength().equals("n") &&
					 !applyPreLength(Integer.valueOf(entry.getPreLength())) ) return -1;			
				
				if ( !entry.getEndLength().equals("n") &&
					 !applyEndLength(Integer.valueOf(entry.getEndLength())) ) return -1;			
				
				return 1;
			} while ( false );
			
			return -1;
	}
	
	/**
	 * Load entry configuration by source
	 */
	public static MobileConfigEntry loadEntry(int source, Context context) throws IOException, ParserConfigurationException, SAXException { 
		// Each call parses the asset again and refreshes the cache for that source. It returns
		// null after logging for any other source, or when no mobile element matches Build.MODEL.
		// No entity resolver is installed here, unlike parseConfigString.
		AssetManager assets = context.getAssets(); 
		MobileConfigEntry selectedEntry = null;
		if(source == 0){
			// 创建新的解析器实例
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser(); 
			XMLReader xmlReader = parser.getXMLReader();
			ConfigXmlHandler handler = new ConfigXmlHandler(); 
			xmlReader.setContentHandler(handler);
			// The stream is closed in finally, so a parse exception still releases it before
			// propagating.
			InputStream stream = assets.open(CONFIG_3675_PATH);
			try {
				xmlReader.parse(new InputSource(stream));
			} finally {
				stream.close();
			}
			cachedConfig3675 = handler.getCurrentEntry();
			selectedEntry = cachedConfig3675;
		}else if(source == 3){
			// 创建新的解析器实例
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser(); 
			XMLReader xmlReader = parser.getXMLReader();
			ConfigXmlHandler handler = new ConfigXmlHandler(); 
			xmlReader.setContentHandler(handler);
			InputStream stream = assets.open(CONFIG_14700_PATH);
			try {
				xmlReader.parse(new InputSource(stream));
			} finally {
				stream.close();
			}
			cachedConfig14700 = handler.getCurrentEntry();
			selectedEntry = cachedConfig14700;
			
		}else{
			Log.d("DovilaConfig", "getConfigInfo finish...");
		}		
		return selectedEntry;
	}

	/**
	 * Read all entries of the configuration file of the given source
	 */
	public static List loadEntries(int source, Context context) throws IOException, ParserConfigurationException, SAXException { 
		// The handler adds only entries whose model matched Build.MODEL, so the list holds the
		// matching mobile elements rather than every element in the file; it is null for a source
		// other than 0 or 3.
		AssetManager assets = context.getAssets(); 
		List entryList = null;
		if(source == 0){
			// 创建新的解析器实例
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser(); 
			XMLReader xmlReader = parser.getXMLReader();
			ConfigXmlHandler handler = new ConfigXmlHandler(); 
			xmlReader.setContentHandler(handler);
			InputStream stream = assets.open(CONFIG_3675_PATH);
			try {
				xmlReader.parse(new InputSource(stream));
			} finally {
				stream.close();
			}
			entryList = handler.getEntries();
		}else if(source == 3){
			// 创建新的解析器实例
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser(); 
			XMLReader xmlReader = parser.getXMLReader();
			ConfigXmlHandler handler = new ConfigXmlHandler(); 
			xmlReader.setContentHandler(handler);
			InputStream stream = assets.open(CONFIG_14700_PATH);
			try {
				xmlReader.parse(new InputSource(stream));
			} finally {
				stream.close();
			}
			entryList = handler.getEntries();
		}else{
			Log.d("DovilaConfig", "getConfigInfo finish...");
		}		
		return entryList;
	}
	
	/**
	 * Wraps the given data in a command frame
	 */
	public static byte[] wrapCommand(byte[] contentBuffer) {
		// Five header bytes precede the payload. Example: a 3-byte payload gives an 8-byte array
		// with 3 at index 4. The length byte keeps only the low 8 bits, so a 300-byte payload
		// stores 0x2C.
		byte[] fullSendData = new byte[contentBuffer.length + 5];
		fullSendData[0] = (byte) 0xF0;
		fullSendData[1] = (byte) 0xC3;
		fullSendData[2] = (byte) 0x00;
		fullSendData[3] = (byte) 0x00;
		fullSendData[4] = (byte) contentBuffer.length; // data length
		for (int i = 0; i < contentBuffer.length; i++) {
			fullSendData[5 + i] = (byte) contentBuffer[i];
		}
		return fullSendData;
	}

	/**
	 * Any exception, including a reflection lookup or invocation failure, is printed and turned
	 * into false; the other single-value apply helpers follow the same pattern.
	 */
	private static boolean applyMinAmplitude(int amplitude) {
		boolean status = true;
		try {
			if (!useReflection) {
				com.cylalix.audio.driver.core.I.AudioDriver.setMinAvailableAmplitude(amplitude);
			} else if (useReflection) {
				// getDeclaredMethod finds only methods declared on reflectTarget itself, not
				// inherited ones. The Class object is passed as the receiver.
				reflectTarget.getDeclaredMethod("setMinAvailableAmplitude", int.class).invoke(reflectTarget, amplitude);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	private static boolean applySampleRate(int sampleRate) {
		boolean status = true;
		try {
			if (!useReflection) {
				// Changes the rate through changeSampleRate, not through setDeviceSampleRate,
				// which applyConfig uses before device detection.
				com.cylalix.audio.driver.core.I.AudioDriver.changeSampleRate(sampleRate);
			} else if (useReflection) {
				reflectTarget.getDeclaredMethod("changeSampleRate", int.class).invoke(reflectTarget, sampleRate);				
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * Sets the buffer size, then uninitialises and reinitialises audio; if one step throws, the
	 * remaining steps are skipped and false is returned.
	 */
	private static boolean applyInitBuffer(int size) {
		boolean status = true;
		try {
			if (!useReflection) {
				com.cylalix.audio.driver.core.I.AudioDriver.setInitBufferArgs(size);		
				com.cylalix.audio.driver.core.I.AudioDriver.uninitAudio();
				com.cylalix.audio.driver.core.I.AudioDriver.initAudio();
			} else if (useReflection){
				reflectTarget.getDeclaredMethod("setInitBufferArgs", int.class).invoke(reflectTarget, size);
				reflectTarget.getDeclaredMethod("uninitAudio").invoke(reflectTarget);
				reflectTarget.getDeclaredMethod("initAudio").invoke(reflectTarget);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	private static boolean applyTimeout(int timeout) {
		boolean status = true;
		try {
			if (!useReflection) {
				com.cylalix.audio.driver.core.I.AudioDriver.setTimeOut(timeout);
			} else if (useReflection) {
				reflectTarget.getDeclaredMethod("setTimeOut", int.class).invoke(reflectTarget, timeout);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	private static boolean applyPlayDelay(int timeout) {
		boolean status = true;
		try {
			if (!useReflection) {
				com.cylalix.audio.driver.core.I.AudioDriver.setPlayDelay(timeout);
			} else if (useReflection) {
				reflectTarget.getDeclaredMethod("setPlayDelay", int.class).invoke(reflectTarget, timeout);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}
	
	/**
	 * Same set, uninit and init sequence as applyInitBuffer, using the track buffer argument.
	 */
	private static boolean applyInitTrackBuffer(int size) {
		boolean status = true;
		try {
			if (!useReflection) {
				com.cylalix.audio.driver.core.I.AudioDriver.setInitTrackBufferArgs(size);
				com.cylalix.audio.driver.core.I.AudioDriver.uninitAudio();
				com.cylalix.audio.driver.core.I.AudioDriver.initAudio();
			} else if (useReflection){
				reflectTarget.getDeclaredMethod("setInitTrackBufferArgs", int.class).invoke(reflectTarget, size);
				reflectTarget.getDeclaredMethod("uninitAudio").invoke(reflectTarget);
				reflectTarget.getDeclaredMethod("initAudio").invoke(reflectTarget);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	private static boolean applyMaxAmplitude(int timeout) {
		boolean status = true;
		try {
			if (!useReflection) {
				com.cylalix.audio.driver.core.I.AudioDriver.setMaxAmplitude(timeout);
			} else if (useReflection) {
				reflectTarget.getDeclaredMethod("setMaxAmplitude", int.class).invoke(reflectTarget, timeout);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	private static boolean applyPreLength(int timeout) {
		boolean status = true;
		try {
			if (!useReflection) {
				com.cylalix.audio.driver.core.I.AudioDriver.setPreLength(timeout);
			} else if (useReflection) {
				reflectTarget.getDeclaredMethod("setPreLength", int.class).invoke(reflectTarget, timeout);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	private static boolean applyEndLength(int timeout) {
		boolean status = true;
		try {
			if (!useReflection) {
				com.cylalix.audio.driver.core.I.AudioDriver.setEndLength(timeout);
			} else if (useReflection) {
				reflectTarget.getDeclaredMethod("setEndLength", int.class).invoke(reflectTarget, timeout);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * Method to explicitly set command callback provider and enable
	 * reflection-based command delivery 设置命令回调提供器，并启用基于反射的命令传递
	 * 
	 * @param targetClass
	 */
	public static void setReflectTarget(Class targetClass) {
		// Every later helper call goes through reflection; with a null class, each one throws
		// inside its try and reports false.
		useReflection = true;
		DovilaConfig.reflectTarget = targetClass;
	}
	
	/**
	 * Method to reset reflection target 重置反射目标
	 */
	public static void reset(){
		// Only the delivery path is reset; the caches, currentSource and selectedConfigState keep
		// their values.
		useReflection = false;
		DovilaConfig.reflectTarget = null;
	}
	
	/**
	 * Get complete version string
	 */
	public static String getVersion() {
		return "V1.00.00." + BuildInfo.BUILD_CODE;
	}
	
	public static void main(String[] args) {
		System.out.print(0);
	}
	
	/**
	 * Method to apply configuration from 14700 or 3675
	 * @param context
	 * @return
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static int autoConfigure(int configSource, Context context) throws IOException, ParserConfigurationException, SAXException {
		// Starts at 0 so the finally block sees a value other than 1 if applyEntry throws.
		int result = 0;
		MobileConfigEntry targetEntry = null;
		// A cached entry, including one set by parseConfigString from supplied content, is used in
		// preference to re-reading the asset.
		if(configSource == 0){
			Log.d("DovilaConfig", "autoConfig 3675!");
			if (cachedConfig3675 == null) {
				targetEntry = loadEntry(configSource, context);
			} else {
				targetEntry = cachedConfig3675;
			}
		} else if(configSource == 3){
			Log.d("DovilaConfig", "autoConfig 14700!");
			if (cachedConfig14700 == null) {
				targetEntry = loadEntry(configSource, context);
			} else {
				targetEntry = cachedConfig14700;
			}
		}else{
			// 如果输入的无效，返回错误码
			selectedConfigState = -1;
			// The timeout is left unchanged on this path because the early return comes before it
			// is lowered.
			result = ERR_BAD_SOURCE;
			return result;
		}
		
		// Recorded before applying, so it changes even if applying later fails.
		currentSource = configSource;
		
		// shorter timeout while the settings are applied
		com.cylalix.audio.driver.core.I.AudioDriver.setTimeOut(1000);
		// When no entry matches this model, the timeout is restored and the method falls through
		// to RESULT_FALLBACK.
		if (targetEntry != null) {
			// The finally block runs after applyEntry returns and keeps the entry's Timeout when
			// it was applied successfully.
			try {
				// The assignment completes before finally runs. Example: result 1, direct calls
				// and Timeout "2000" keep 2000 in force, while Timeout "n" or a result of -1
				// restores 3000. A -1 is returned as is, not converted to 2.
				return result = applyEntry(targetEntry);
				
			} catch (Exception e) {
				// An exception such as NumberFormatException is printed; after finally restores
				// 3000, the method continues to the fallback return.
				e.printStackTrace();
			} finally {
				// restore the timeout
				if (result != 1 || useReflection || targetEntry.getTimeout().equals("n"))
					com.cylalix.audio.driver.core.I.AudioDriver.setTimeOut(3000);
			}
		}else{
			// restore the timeout
			com.cylalix.audio.driver.core.I.AudioDriver.setTimeOut(3000);
		}
		
		// Reached only when no entry was found or applying threw.
		selectedConfigState = -1;
		result = RESULT_FALLBACK;
		return result;
	}
	
	/**
	 * Same source selection and timeout handling as autoConfigure, but it runs checkEntry, which
	 * leaves selectedConfigState unchanged on success.
	 */
	public static int autoCheckConfig(int configSource, Context context) throws IOException, ParserConfigurationException, SAXException {
		int result = 0;
		MobileConfigEntry targetEntry = null;
		if(configSource == 0){
			Log.d("DovilaConfig", "autoConfig 3675!");
			if (cachedConfig3675 == null) {
				targetEntry = loadEntry(configSource, context);
			} else {
				targetEntry = cachedConfig3675;
			}
		} else if(configSource == 3){
			Log.d("DovilaConfig", "autoConfig 14700!");
			if (cachedConfig14700 == null) {
				targetEntry = loadEntry(configSource, context);
			} else {
				targetEntry = cachedConfig14700;
			}
		}else{
			// 如果输入的无效，返回错误码
			selectedConfigState = -1;
			result = ERR_BAD_SOURCE;
			return result;
		}
		
		currentSource = configSource;
		
		// shorter timeout while the settings are applied
		com.cylalix.audio.driver.core.I.AudioDriver.setTimeOut(1000);
		if (targetEntry != null) {
			try {
				return result = checkEntry(targetEntry);
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// restore the timeout
				if (result != 1 || useReflection || targetEntry.getTimeout().equals("n"))
					com.cylalix.audio.driver.core.I.AudioDriver.setTimeOut(3000);
			}
		}else{
			// restore the timeout
			com.cylalix.audio.driver.core.I.AudioDriver.setTimeOut(3000);
		}
		
		selectedConfigState = -1;
		result = RESULT_FALLBACK;
		return result;
	}
	
	/**
	 * Method to obtain version string of XML from 3675's configuration XML file.
	 * @param context
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static String readVersion(Context context) throws IOException, ParserConfigurationException, SAXException { 
		// Always reads the source 0 file. If several version elements appear, the last one's
		// attribute wins.
		AssetManager assets = context.getAssets(); 
		// 创建新的解析器实例
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser(); 
		XMLReader xmlReader = parser.getXMLReader();
		ConfigXmlHandler handler = new ConfigXmlHandler(); 
		xmlReader.setContentHandler(handler);
		InputStream stream = assets.open(CONFIG_3675_PATH);
		try {
			xmlReader.parse(new InputSource(stream));
		} finally {
			stream.close();
		}
		// Concatenation turns a missing version into the string "null" instead of returning null.
		return handler.getVersion() + "";
	}		

	/**
	 * Sends the response delay command to the device
	 */
	private static boolean sendResponseDelay(int delay) {
		System.out.println("call setResponseDelay(" + delay + ")");
		boolean status = true;
		try {
			// The request is a 7-byte frame with command byte 0, and the reply goes into a
			// separate 7-byte buffer.
			byte[] fullSendData = new byte[7];
			byte[] fullResultBuf = new byte[7];
			writeHeader(fullSendData, 0X00, delay);
			int ret = 0;
			if (!useReflection) {
				ret = com.cylalix.audio.driver.core.I.AudioDriver.transCommand(fullSendData, fullSendData.length, fullResultBuf);
			} else if (useReflection){
				Method transMethod = reflectTarget.getDeclaredMethod("transCommand", byte[].class, int.class, byte[].class);
				Object methodResult = transMethod.invoke(reflectTarget, fullSendData, fullSendData.length, fullResultBuf);
				// A non-Integer return throws ClassCastException, which the catch below turns into
				// false.
				ret = ((Integer) methodResult).intValue();
			}
			// Zero or a negative count from transCommand counts as failure.
			if (ret <= 0) {
				status = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * Builds a 7-byte parameter command with command byte 0
	 */
	public static byte[] buildSetLengthCommand(int value) {
		// Gives the same 7 bytes that writeHeader writes for command byte 0.
		byte[] result = new byte[7];
		result[0] = (byte) 0xF0;
		result[1] = (byte) 0xC6;
		result[2] = (byte) 0x00;
		result[3] = (byte) 0x00;
		result[4] = (byte) 0x02; // length
		if ( value < 0xFF )
		{
			result[5] = (byte) 0x00;
			result[6] = (byte) (value);
		}
		else
		{
			result[5] = (byte) ((value >> 8) & 0xFF);
			result[6] = (byte) ((value) & 0xFF);
		}
		return result;
	}

	/**
	 * Builds the response pre-length command
	 */
	public static byte[] buildResponsePreLengthCommand(int value) {
		// Same layout as buildSetLengthCommand except for the second prefix byte, 0xC7 instead of
		// 0xC6.
		byte[] result = new byte[7];
		result[0] = (byte) 0xF0;
		result[1] = (byte) 0xC7;
		result[2] = (byte) 0x00;
		result[3] = (byte) 0x00;
		result[4] = (byte) 0x02; // length
		if ( value < 0xFF )
		{
			result[5] = (byte) 0x00;
			result[6] = (byte) (value);
		}
		else
		{
			result[5] = (byte) ((value >> 8) & 0xFF);
			result[6] = (byte) ((value) & 0xFF);
		}
		return result;
	}

	/**
	 * Internal command sender with dual-path: native or reflection
	 */
	private static boolean sendResponsePreLength(int preLength) {
		System.out.println("call setResponsePreLength(" + preLength + ")");
		// A 260-byte receive buffer, unlike the 7-byte buffer used by sendResponseDelay.
		byte[] fullReceData = new byte[260];
		// Despite its name, this array is the outgoing request frame; replies go into
		// fullReceData.
		byte[] result = buildResponsePreLengthCommand(preLength);
		int ret = 0;
		boolean status = true;
		try {
			if (!useReflection) {
				ret = com.cylalix.audio.driver.core.I.AudioDriver.transCommand(result, result.length, fullReceData);
			} else if (useReflection){
				Method transMethod = reflectTarget.getDeclaredMethod("transCommand", byte[].class, int.class, byte[].class);
				Object methodResult = transMethod.invoke(reflectTarget, result, result.length, fullReceData);
				ret = ((Integer) methodResult).intValue();
			}
			if (ret <= 0) {
				status = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}

		return status;
	}
}

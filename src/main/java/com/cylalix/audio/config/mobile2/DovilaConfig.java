/*
 * Chooses and applies a per-phone audio configuration for the DovilaCore driver, read from XML
 * assets or from a string. configureDevice tries this phone's 14700 asset entry first, tests that
 * version in DovilaCore at the entry's sample rate, and falls back to the 3675 entry only when the
 * 14700 entry allows it; autoConfig and autoCheckConfig apply a given type directly. Each setting
 * goes through a helper that calls DovilaCore, or the same-named method of a class given to
 * setDriverClass, and that helper turns any exception into false. Static state caches the parsed
 * entries and records the type last tried and the type last applied in full, which getConfigValues
 * relies on.
 */
package com.cylalix.audio.config.mobile2;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.cylalix.audio.driver.core.II.DovilaCore;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DovilaConfig extends  Activity{
	
	/**
	 * Returned by autoConfig and autoCheckConfig when the type is neither TYPE_3675 nor
	 * TYPE_14700.
	 */
	private static final int ERROR_INVALID_TYPE = -2;
	
	/**
	 * Type codes choose which asset is parsed and are passed to DovilaCore as the version argument
	 * of setVersionSampleRate and testVersion.
	 */
	private static final int TYPE_3675 = 0;
	
	private static final int TYPE_14700 = 3;
	
	/**
	 * Returned when no entry was applied, after activeConfigType has been cleared.
	 */
	private static final int RESULT_FALLBACK = 2;
	
	/**
	 * Also serves as checkConfig's failure code.
	 */
	private static final int NO_CONFIG = -1;
	
	private static final boolean FLAG_ENABLED = true;
	
	private static final boolean FLAG_DISABLED = false;

	/**
	 * Entry for this phone from the last 3675 parse, whether of the asset or of a string, null
	 * included; autoConfig and autoCheckConfig reuse it instead of parsing again.
	 */
	private static DovilaConfigEntry config3675;
	
	private static DovilaConfigEntry config14700;
	
	private static final String CONFIG_3675_PATH = "II/mobileConfig3675.xml";
	
	private static final String CONFIG_14700_PATH = "II/mobileConfig14700.xml";
	
	public static final int MODE_DEFAULT = 1;
	
	/**
	 * When true, every helper calls driverClass by reflection instead of DovilaCore;
	 * setDriverClass sets it and reset clears it.
	 */
	private static boolean useDriverClass = false;
	
	/**
	 * Type whose entry applyConfig last applied in full, or NO_CONFIG; getConfigValues returns
	 * null while it is NO_CONFIG.
	 */
	private static int activeConfigType = NO_CONFIG;
	
	/**
	 * Type being tried; applyConfig copies it into activeConfigType on success, so it must be set
	 * before applying.
	 */
	private static int lastConfigType = TYPE_3675;
	
	private static Class driverClass = null;
	
	/**
	 * Returns 1 if an entry was applied, -1 if applyConfig stopped at a failed setting, or
	 * RESULT_FALLBACK when no type passed testVersion. A 14700 SampleRate of "n" tests at 44100,
	 * while "48000" tests at 48000. The 3675 entry is tried only when the 14700 entry exists, its
	 * _support_3675_only value is "s" in either case, and the 3675 entry has a numeric sample
	 * rate; with no 14700 entry neither type is applied. Asset and parse errors propagate to the
	 * caller.
	 */
	public static int configureDevice(Context context) throws IOException, ParserConfigurationException, SAXException{

		String model = Build.MODEL;
		
		DovilaConfigEntry config3675e = null;
		
		DovilaConfigEntry config14700e = loadConfig(TYPE_14700, context);
		
		boolean isBase14700 = false;
		
		if(config14700e != null){
			String baseStr14700 = config14700e.getSupport3675Only();
			isBase14700 = "s".equals(baseStr14700.toLowerCase());
			int sampleRate14700 = "n".equals(config14700e.getSampleRate())?44100:Integer.valueOf(config14700e.getSampleRate());
			DovilaCore.setVersionSampleRate(TYPE_14700, sampleRate14700);
			if(DovilaCore.testVersion(TYPE_14700)){
				// Set before applyConfig so that a full success records TYPE_14700 as active.
				lastConfigType = TYPE_14700;
				
				int result = applyConfig(config14700e);
				return result;
			}
		}
		
		config3675e = loadConfig(TYPE_3675, context);
			
		if(isBase14700 && config3675e != null && !"n".equals(config3675e.getSampleRate())){
			int sampleRate3675 = Integer.valueOf(config3675e.getSampleRate());
			
			DovilaCore.setVersionSampleRate(TYPE_3675, sampleRate3675);
			if(DovilaCore.testVersion(TYPE_3675)){
				lastConfigType = TYPE_3675;
				
				int result = applyConfig(config3675e);
				return result;
			}
		}
		
		DovilaCore.setVersionSampleRate(TYPE_14700, 44100);
		activeConfigType = NO_CONFIG;
		return RESULT_FALLBACK;
	}
	
	
	/**
	 * Returns -1 at the first setting that fails, or 1 after all pass, when lastConfigType becomes
	 * active. Because || short-circuits, a failing PCMBuffer means that SampleRate and every later
	 * setting are never sent. A value other than "n" that is not an integer makes Integer.valueOf
	 * throw NumberFormatException, which this method does not catch.
	 */
	protected static int applyConfig(DovilaConfigEntry config){
		int result = -1;
		// a value of "n" means the setting is not given and is skipped
		if(
				!(config.getMinAmplitude().equals("n")) && !applyMinAmplitude(Integer.valueOf(config.getMinAmplitude()))
				||!(config.getPcmBuffer().equals("n")) && !applyInitBuffer(Integer.valueOf(config.getPcmBuffer()))
				
				||!(config.getSampleRate().equals("n")) && !applySampleRate((Integer.valueOf(config.getSampleRate())))
				||(!(config.getResponseDelayFir().equals("n")) && !sendResponseDelay(Integer.valueOf(config.getResponseDelayFir())))
				
				||(!(config.getTimeout().equals("n")) && !applyTimeout(Integer.valueOf(config.getTimeout())))
				||(!(config.getPlayDelay().equals("n")) && !applyPlayDelay(Integer.valueOf(config.getPlayDelay())))
				||(!(config.getInitTrackArgs().equals("n")) && !applyInitTrackBuffer(Integer.valueOf(config.getInitTrackArgs())))
				||(!(config.getMaxAmplitude().equals("n")) && !applyMaxAmplitude(Integer.valueOf(config.getMaxAmplitude())))
				||(!(config.getPreLength().equals("n")) && !applyPreLength(Integer.valueOf(config.getPreLength())))
				||(!(config.getEndLength().equals("n")) && !applyEndLength(Integer.valueOf(config.getEndLength())))
			){
			return result;
		}
		
		wrapCommand(new byte[0]);
		
		// Sends the ResponseDelay and ResponsePreLength commands twice each, in that order; their
		// results are not checked, so a failure here still yields 1.
		for(int i = 0;i<2;i++){
			
			if(!(config.getResponseDelay().equals("n"))){
				int delay = Integer.valueOf(config.getResponseDelay());
				
				sendResponseDelay(delay);
				
			}
			
			if(!(config.getResponsePreLength().equals("n"))){
				int len = Integer.valueOf(config.getResponsePreLength());
				sendResponsePreLength(len);
			}
		}
		result = 1;
		activeConfigType = lastConfigType;
		
		return result;
	}
	
	/**
	 * Parses the whole asset and returns the last entry whose model equals Build.MODEL, or null
	 * when none matches; that result, null included, replaces the cached entry. An unknown type
	 * only logs and returns null. The stream is closed even when parsing throws.
	 */
	public static DovilaConfigEntry loadConfig(int type, Context context) throws IOException, ParserConfigurationException, SAXException{
		DovilaConfigEntry result = null;
		AssetManager assetManager = context.getAssets();
		if(type == TYPE_3675){

			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			MobileConfigHandler mcHandler = new MobileConfigHandler();
			xr.setContentHandler(mcHandler);
			InputStream stream = assetManager.open(CONFIG_3675_PATH);
			try{
				xr.parse(new InputSource(stream));
			}finally{
				stream.close();
			}
			
			config3675 = mcHandler.getCurrentDevice();
			result = config3675;

		}else if(type == TYPE_14700){
			

			SAXParserFactory spf = SAXParserFactory.newInstance();
			
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			MobileConfigHandler mcHandler = new MobileConfigHandler();
			xr.setContentHandler(mcHandler);
			InputStream stream = assetManager.open(CONFIG_14700_PATH);
			try{
				xr.parse(new InputSource(stream));
			}finally{
				stream.close();
			}
			
			config14700 = mcHandler.getCurrentDevice();
			result = config14700;
			
		}else{
			Log.d("DovilaConfig", "getConfigInfo finish...");
		}
		
		return result;
	}
	
	
	
	public static String getVersion(){
		return "V1.00.00." + BuildInfo.BUILD_ID;
	}
	
	/**
	 * After this call, every helper looks up the same-named method on clazz by reflection.
	 * getDeclaredMethod sees only methods declared on clazz itself, not inherited ones, and a
	 * missing method makes that helper return false.
	 */
	public static void setDriverClass(Class clazz){
		useDriverClass = true;
		driverClass = clazz;
	}
	
	/**
	 * Parses XML given as text and caches its entry for this phone under the type. lastConfigType
	 * is set even for an unknown type, and nothing is cached in that case. When the entry's
	 * immediate value is exactly "true", autoConfig applies the cached entry at once, and its
	 * result is dropped.
	 */
	public static void loadConfigFromString(String xmlSource, int type, Context context) throws IOException, ParserConfigurationException, SAXException{
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		MobileConfigHandler mcHandler = new MobileConfigHandler();
		xr.setContentHandler(mcHandler);
		StringReader reader = new StringReader(xmlSource);
		xr.parse(new InputSource(reader));
		
		lastConfigType = type;
		
		if(type == TYPE_3675){
			config3675 = mcHandler.getCurrentDevice();
			if(config3675 != null && config3675.getImmediate().equals("true")){
				autoConfig(type, context);
			}
		}else if(type == TYPE_14700){
			config14700 = mcHandler.getCurrentDevice();
			if(config14700 != null && config14700.getImmediate().equals("true")){
				autoConfig(type, context);
			}
		}
	}
	
	/**
	 * Fills seven bytes: three fixed bytes, the type at index 3, then 2 at index 4 to match the
	 * two value bytes, as wrapCommand keeps a payload length at that index. The value is stored
	 * big-endian at 5 and 6, so 300 (0x12C) gives 0x01, 0x2C and 100 gives 0, 100. Both branches
	 * give the same bytes for 0 to 65535; only the low 16 bits are kept.
	 */
	private static void writeHeader(byte[] buffer, int type, int value){
		buffer[0] = (byte)0xf0;
		buffer[1] = (byte)0xc6;
		buffer[2] = 0;
		buffer[3] = (byte)(type);
		
		buffer[4] = 0x02;
		if(value < 255){
			buffer[5] = 0;
			buffer[6] = (byte)(value);
		}else{
			buffer[5] = (byte)((value & 0xFF00) >> 8);
			buffer[6] = (byte)(value & 0xFF);
		}
	}
	
	public static void main(String[] args) {
		System.out.print(0);
	}
	
	
	/**
	 * Same layout as buildDelayCommand except for byte 1; for example, 300 gives {0xf0, 0xc7, 0,
	 * 0, 2, 0x01, 0x2C}. sendResponsePreLength sends it.
	 */
	public static byte[] buildLengthCommand(int value){
		byte[] cmd = new byte[7];
		byte[] cmd0 = cmd;
		cmd0[0] = (byte)0xf0;
		cmd0[1] = (byte)0xc7;
		cmd0[2] = 0;
		cmd0[3] = 0;
		cmd0[4] = 2;
		if(value < 255){
			cmd0[5] = 0;
			cmd0[6] = (byte)(value);
		}else{
			cmd0[5] = (byte)((value & 0xFF00) >> 8);
			cmd0[6] = (byte)(value & 0xFF);
		}
		return cmd;
	}
	
	/**
	 * Returns a new array made of a five-byte header, with command.length at index 4, followed by
	 * a copy of command from index 5. The length is cast to byte, so only its low 8 bits are kept.
	 * An empty command gives just the header, with length 0.
	 */
	public static byte[] wrapCommand(byte[] command){
		byte[] param = new byte[command.length + 5];
		

		param[0] = (byte)0xf0;
		param[1] = (byte)0xc3;
		param[2] = 0;
		param[3] = 0;
		param[4] = (byte)command.length;
		
		for(int i = 0;i<command.length;i++){
			param[i + 5] = command[i];
		}
		return param;
	}
	
	
	
	/**
	 * Runs the same chain as applyConfig without ResponseDelayFir and returns NO_CONFIG at the
	 * first failure, or 1 otherwise. It still pushes each value to the driver, but it sends no
	 * response commands and leaves activeConfigType unchanged.
	 */
	protected static int checkConfig(DovilaConfigEntry config){
		
		if(
				!(config.getMinAmplitude().equals("n")) && !applyMinAmplitude(Integer.valueOf(config.getMinAmplitude()))
				||!(config.getPcmBuffer().equals("n")) && !applyInitBuffer(Integer.valueOf(config.getPcmBuffer()))
				
				||!(config.getSampleRate().equals("n")) && !applySampleRate((Integer.valueOf(config.getSampleRate())))
				
				||(!(config.getTimeout().equals("n")) && !applyTimeout(Integer.valueOf(config.getTimeout())))
				||(!(config.getPlayDelay().equals("n")) && !applyPlayDelay(Integer.valueOf(config.getPlayDelay())))
				||(!(config.getInitTrackArgs().equals("n")) && !applyInitTrackBuffer(Integer.valueOf(config.getInitTrackArgs())))
				||(!(config.getMaxAmplitude().equals("n")) && !applyMaxAmplitude(Integer.valueOf(config.getMaxAmplitude())))
				||(!(config.getPreLength().equals("n")) && !applyPreLength(Integer.valueOf(config.getPreLength())))
				||(!(config.getEndLength().equals("n")) && !applyEndLength(Integer.valueOf(config.getEndLength())))
			){
			return NO_CONFIG;
		}
		
		return 1;
	}
	
	/**
	 * Works like loadConfig but returns every asset entry whose model equals Build.MODEL, in
	 * document order, and leaves the cache untouched; returns null for an unknown type.
	 */
	public static List loadMobileEntries(int type, Context context) throws IOException, ParserConfigurationException, SAXException{
		List result = null;
		AssetManager assetManager = context.getAssets();
		if(type == TYPE_3675){
			SAXParserFactory spf = SAXParserFactory.newInstance();
			
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			MobileConfigHandler mcHandler = new MobileConfigHandler();
			xr.setContentHandler(mcHandler);
			InputStream stream = assetManager.open(CONFIG_3675_PATH);
			try{
				xr.parse(new InputSource(stream));
			}finally{
				stream.close();
			}
			
			result = mcHandler.getDevices();
		}else if(type == TYPE_14700){
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			MobileConfigHandler mcHandler = new MobileConfigHandler();
			xr.setContentHandler(mcHandler);
			InputStream stream = assetManager.open(CONFIG_14700_PATH);
			try{
				xr.parse(new InputSource(stream));
			}finally{
				stream.close();
			}
			
			result = mcHandler.getDevices();
			
		}else{
			Log.d("DovilaConfig", "getConfigInfo finish...");
		}
		
		return result;
	}
	
	public static void reset(){
		useDriverClass = false;
		driverClass = null;
	}
	
	/**
	 * Gives the same bytes as writeHeader with type 0, and so the same bytes sendResponseDelay
	 * sends for that value; for example, 300 gives {0xf0, 0xc6, 0, 0, 2, 0x01, 0x2C}.
	 */
	public static byte[] buildDelayCommand(int value){
		byte[] cmd = new byte[7];
		byte[] cmd0 = cmd;
		
		cmd0[0] = (byte)0xf0;
		cmd0[1] = (byte)0xc6;
		cmd0[2] = 0;
		cmd0[3] = 0;
		cmd0[4] = 2;
		if(value < 255){
			cmd0[5] = 0;
			cmd0[6] = (byte)(value);
		}else{
			cmd0[5] = (byte)((value & 0xFF00) >> 8);
			cmd0[6] = (byte)(value & 0xFF);
		}
		return cmd;
	}
	
	
	/**
	 * Returns null until some entry has been applied in full. Otherwise it reloads the asset for
	 * lastConfigType, which also replaces the cached entry, and ignores any string-loaded entry.
	 * Any type other than TYPE_3675 reads the 14700 asset.
	 */
	public static String[] getConfigValues(Context context) throws IOException, ParserConfigurationException, SAXException{
		String[] results = null;
		if(activeConfigType != NO_CONFIG){
			DovilaConfigEntry config = null;
			if(lastConfigType == TYPE_3675){
				config = loadConfig(TYPE_3675, context);
				
				results = new String[] {
					config.getMinAmplitude() //MinAmplitude
					,config.getPcmBuffer()//PCMBuffer
					,config.getSampleRate()//SampleRate
					,config.getResponseDelayFir()//ResponseDelayFir
					,config.getTimeout()//Timeout
					,config.getPlayDelay()//PlayDelay
					,config.getInitTrackArgs()//InitTrackArgs
					,config.getMaxAmplitude()//MaxAmplitude
				};
				
			}else{
				config = loadConfig(TYPE_14700, context);
				
				results = new String[] {
					config.getMinAmplitude() //MinAmplitude
					,config.getPcmBuffer()//PCMBuffer
					,config.getSampleRate()//SampleRate
					,config.getResponseDelayFir()//ResponseDelayFir
					,config.getTimeout()//Timeout
					,config.getPlayDelay()//PlayDelay
					,config.getInitTrackArgs()//InitTrackArgs
					,config.getMaxAmplitude()//MaxAmplitude
				};
			}
		}
		return results;
	}
	
	/**
	 * Applies the cached entry for the type, or the asset entry when nothing is cached. Returns
	 * applyConfig's 1 or -1, ERROR_INVALID_TYPE for an unknown type, or RESULT_FALLBACK when no
	 * entry matches this phone or applying throws. DovilaCore's timeout is 1000 during the
	 * attempt.
	 */
	public static int autoConfig(int type, Context context) throws IOException, ParserConfigurationException, SAXException{
		DovilaConfigEntry config = null;
		if(type == TYPE_3675){
			Log.d("DovilaConfig", "autoConfig 3675!");
			if(config3675 == null){
				config = loadConfig(type, context);
			}else{
				config = config3675;
			}
			
		}else if(type == TYPE_14700){
			Log.d("DovilaConfig", "autoConfig 14700!");
			if(config14700 == null){
				config = loadConfig(type, context);
			}else{
				config = config14700;
			}
			
		}else{
			activeConfigType = NO_CONFIG;
			return ERROR_INVALID_TYPE;
		}
		
		lastConfigType = type;
		
		DovilaCore.setTimeOut(1000);
		if(config != null){
			int result = 0;
			try{
			result = applyConfig(config);
			return result;
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// The finally block runs after the return in try. It keeps the timeout the entry
				// set only after a full success through DovilaCore with a numeric Timeout: "500"
				// stays 500. A -1 result, a driver class (where the entry's timeout went instead)
				// or Timeout "n" restores 3000. An exception leaves result at 0, which also
				// restores 3000, and the method then falls through to RESULT_FALLBACK.
				if(result != 1 || useDriverClass || config.getTimeout().equals("n"))
					DovilaCore.setTimeOut(3000);
			}
		}else{
			DovilaCore.setTimeOut(3000);
		}
		
		activeConfigType = NO_CONFIG;
		return RESULT_FALLBACK;
	}
	
	/**
	 * Reads only the 3675 asset and returns the version attribute of its version element; without
	 * such an element the result is the string "null".
	 */
	public static String getXmlVersion(Context context) throws IOException, ParserConfigurationException, SAXException{
		AssetManager assetManager = context.getAssets();

		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		
		MobileConfigHandler mcHandler = new MobileConfigHandler();
		xr.setContentHandler(mcHandler);
		InputStream stream = assetManager.open(CONFIG_3675_PATH);
		try{
			xr.parse(new InputSource(stream));
		}finally{
			stream.close();
		}
		
		return "" + mcHandler.getXmlVersion();
	}
	
	/**
	 * The setting helpers share one pattern: call DovilaCore, or the same-named method of
	 * driverClass, and return false if anything throws.
	 */
	private static boolean applyMinAmplitude(int value){
		boolean result = true;
		try{
			if(!useDriverClass){
				DovilaCore.setMinAvailableAmplitude(value);
			}else{
				if(useDriverClass){
					Method method = driverClass.getDeclaredMethod("setMinAvailableAmplitude", int.class);
					method.invoke(driverClass, value);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Mirrors autoConfig, including the timeout handling, but runs checkConfig. It returns 1,
	 * NO_CONFIG, ERROR_INVALID_TYPE or RESULT_FALLBACK and never marks a type active.
	 */
	public static int autoCheckConfig(int type, Context context) throws IOException, ParserConfigurationException, SAXException{
		DovilaConfigEntry config = null;
		if(type == TYPE_3675){
			Log.d("DovilaConfig", "autoConfig 3675!");
			if(config3675 == null){
				config = loadConfig(type, context);
			}else{
				config = config3675;
			}
			
		}else if(type == TYPE_14700){
			Log.d("DovilaConfig", "autoConfig 14700!");
			if(config14700 == null){
				config = loadConfig(type, context);
			}else{
				config = config14700;
			}
			
		}else{
			activeConfigType = NO_CONFIG;
			return ERROR_INVALID_TYPE;
		}
		
		lastConfigType = type;
		
		DovilaCore.setTimeOut(1000);
		if(config != null){
			int result = 0;
			try{
			result = checkConfig(config);
			return result;
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(result != 1 || useDriverClass || config.getTimeout().equals("n"))
					DovilaCore.setTimeOut(3000);
			}
		}else{
			DovilaCore.setTimeOut(3000);
		}
		
		activeConfigType = NO_CONFIG;
		return RESULT_FALLBACK;
	}
	
	/**
	 * Restarts audio after setting the argument. A failure in any of the three calls returns
	 * false, possibly after the argument has already been set.
	 */
	private static boolean applyInitBuffer(int value){
		boolean result = true;
		try{
			if(!useDriverClass){

				DovilaCore.setInitBufferArgs(value);
				DovilaCore.uninitAudio();
				DovilaCore.initAudio();
			}else{
				if(useDriverClass){
					Method method = driverClass.getDeclaredMethod("setInitBufferArgs", int.class);
					method.invoke(driverClass, value);
					method = driverClass.getDeclaredMethod("uninitAudio");
					method.invoke(driverClass);
					method = driverClass.getDeclaredMethod("initAudio");
					method.invoke(driverClass);
					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	private static boolean applySampleRate(int value){
		boolean result = true;
		try{
			if(!useDriverClass){
				DovilaCore.changeSampleRate(value);
			}else{
				if(useDriverClass){
					Method method = driverClass.getDeclaredMethod("changeSampleRate", int.class);
					method.invoke(driverClass, value);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Prints the value, sends writeHeader's command with type 0, and succeeds only when
	 * transCommand returns a positive number; the reply buffer is not inspected.
	 */
	private static boolean sendResponseDelay(int value){
		System.out.println("call setResponseDelay(" + value + ")");
		boolean result = true;
		byte[] cmd = new byte[7];
		byte[] ret = new byte[7];

		writeHeader(cmd, TYPE_3675, value);
		try{
		int d = 0;
		if(!useDriverClass){
			d = DovilaCore.transCommand(cmd, cmd.length, ret);
		}else if(useDriverClass){
			Method method = driverClass.getDeclaredMethod("transCommand", byte[].class, int.class, byte[].class);
			// The cast unboxes the Integer that invoke returns; a null or non-Integer result
			// throws and counts as a failure.
			int o = (int) method.invoke(driverClass, cmd, cmd.length, ret);
			d = o;
		}
		if(d <= 0){
			result = false;
		}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * This becomes the DovilaCore timeout that autoConfig keeps after a full success.
	 */
	private static boolean applyTimeout(int value){
		boolean result = true;
		try{
			if(!useDriverClass){
				DovilaCore.setTimeOut(value);
			}else{
				if(useDriverClass){
					Method method = driverClass.getDeclaredMethod("setTimeOut", int.class);
					method.invoke(driverClass, value);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	private static boolean applyPlayDelay(int value){
		boolean result = true;
		try{
			if(!useDriverClass){
				DovilaCore.setPlayDelay(value);
			}else{
				if(useDriverClass){
					Method method = driverClass.getDeclaredMethod("setPlayDelay", int.class);
					method.invoke(driverClass, value);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Uses the same restart sequence as applyInitBuffer, for the track buffer argument.
	 */
	private static boolean applyInitTrackBuffer(int value){
		boolean result = true;
		try{
			if(!useDriverClass){
				DovilaCore.setInitTrackBufferArgs(value);
				DovilaCore.uninitAudio();
				DovilaCore.initAudio();
			}else{
				if(useDriverClass){
					Method method = driverClass.getDeclaredMethod("setInitTrackBufferArgs", int.class);
					method.invoke(driverClass, value);
					method = driverClass.getDeclaredMethod("uninitAudio");
					method.invoke(driverClass);
					method = driverClass.getDeclaredMethod("initAudio");
					method.invoke(driverClass);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	private static boolean applyMaxAmplitude(int value){
		boolean result = true;
		try{
			if(!useDriverClass){
				DovilaCore.setMaxAmplitude(value);
			}else{
				if(useDriverClass){
					Method method = driverClass.getDeclaredMethod("setMaxAmplitude", int.class);
					method.invoke(driverClass, value);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	private static boolean applyPreLength(int value){
		boolean result = true;
		try{
			if(!useDriverClass){
				DovilaCore.setPreLength(value);
			}else{
				if(useDriverClass){
					Method method = driverClass.getDeclaredMethod("setPreLength", int.class);
					method.invoke(driverClass, value);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	
	/**
	 * Called last in both the applyConfig and checkConfig chains, so it runs only when every
	 * earlier setting succeeded.
	 */
	private static boolean applyEndLength(int value){
		boolean result = true;
		try{
			if(!useDriverClass){
				DovilaCore.setEndLength(value);
			}else{
				if(useDriverClass){
					Method method = driverClass.getDeclaredMethod("setEndLength", int.class);
					method.invoke(driverClass, value);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Works like sendResponseDelay but sends buildLengthCommand's bytes with a 260-byte reply
	 * buffer, which is also not inspected.
	 */
	private static boolean sendResponsePreLength(int value){
		System.out.println("call setResponsePreLength(" + value + ")");
		boolean result = true;
		byte[] ret = new byte[260];
		byte[] cmd = buildLengthCommand(value);
		
		try{
			int d = 0;
			if(!useDriverClass){
				d = DovilaCore.transCommand(cmd, cmd.length, ret);
			}else if(useDriverClass){
				Method method = driverClass.getDeclaredMethod("transCommand", byte[].class, int.class, byte[].class);
				int o = (int) method.invoke(driverClass, cmd, cmd.length, ret);
				d = o;
			}
			if(d <= 0){
				result = false;
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
}

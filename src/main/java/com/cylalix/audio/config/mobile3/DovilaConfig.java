/*
 * Selects and applies per-device audio driver settings read from XML, either bundled assets or a
 * caller-supplied string. The asset loaders and parseConfig run MobileConfigHandler over the XML
 * and keep the entry matching this device's model in two per-type static caches. configure,
 * autoConfigure and autoCheck then push the entry's numeric fields into the driver one setter at a
 * time, stopping at the first failure. Each setter calls CoreDriver directly, or, after
 * setDriverClass, the same-named static method on the supplied class by reflection. The static
 * fields activeConfig and configType record the last outcome and the chosen type, which
 * getActiveValues reads back.
 */
package com.cylalix.audio.config.mobile3;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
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

import com.cylalix.audio.driver.core.III.CoreDriver;

public class DovilaConfig extends Activity
{

    /**
     * Asset paths opened through the Context's AssetManager; readVersion reads only the 3675 file.
     */
    private static final String CONFIG_3675_PATH = "III/mobileConfig3675.xml";
    private static final String CONFIG_14700_PATH = "III/mobileConfig14700.xml";
    /**
     * When true, the private setters below go through driverClass by reflection instead of
     * CoreDriver; it is set only by setDriverClass and cleared by resetDriver.
     */
    private static boolean useReflection = false;
    /**
     * Class whose declared static methods are invoked by reflection. getDeclaredMethod finds only
     * methods declared on this class itself, not inherited ones, so each name used below must be
     * declared there with the matching int or byte[] parameters.
     */
    private static Class driverClass = null;
    
    private static final boolean FLAG_ON = true;
    private static final boolean FLAG_OFF = false;
    
    /**
     * Result codes: -2 from autoConfigure and autoCheck for a type other than the two config
     * codes, and 2 when no entry could be applied; applyEntry and checkEntry themselves return 1
     * or -1.
     */
    private static final int ERROR_UNKNOWN_DEVICE = -2;
    /**
     * Marks activeConfig as having no applied entry; getActiveValues returns null in that state.
     */
    private static final int NONE = -1;
    private static final int FAILED = 2;
    
    /**
     * configure sets pType to this value (compared there as the literal 1) when the 14700 entry's
     * support flag is "s", and that is the only case in which the 3675 entry is tried.
     */
    public static final int TYPE_SPEAKER = 1;
    /**
     * Config type codes accepted by the loaders and passed to CoreDriver.setSampleRate and
     * detectDevice; any other value makes loadEntry and loadEntries return null.
     */
    private static final int CONFIG_3675 = 0;
    private static final int CONFIG_14700 = 3;
    
    /**
     * Holds -1 until applyEntry succeeds and sets it to 1; the failure paths of configure,
     * autoConfigure and autoCheck set it back to NONE.
     */
    private static int activeConfig = -1;
    
    /**
     * Last type chosen by configure, autoConfigure, autoCheck or parseConfig; getActiveValues
     * reloads the 3675 asset when it is 0 and the 14700 asset for any other value.
     */
    private static int configType = 0;
    
    /**
     * Writes a fixed 5-byte prefix with i in byte 3, then j split into high and low bytes in bytes
     * 5 and 6. For j below 255 the high byte is 0 and the low byte is (byte)j. From 255 up both
     * bytes are taken from j, so j = 300 gives 0x01, 0x2C, and j = 255 gives 0x00, 0xFF, the same
     * as the first branch would. Bits above 16 are dropped, and the array must hold at least 7
     * bytes.
     */
    private static void fillHeader(byte abyte0[], int i, int j)
    {
        abyte0[0] = -16;
        abyte0[1] = -58;
        abyte0[2] = 0;
        abyte0[3] = (byte)i;
        abyte0[4] = 2;
        if(j < 255)
        {
            abyte0[5] = 0;
            abyte0[6] = (byte)j;
        } else
        {
            abyte0[5] = (byte)(j >> 8 & 0xff);
            abyte0[6] = (byte)(j & 0xff);
        }
    }
    
    /**
     * Prints 0 to standard output and touches none of the configuration state.
     */
    public static void main(String argv[])
    {
        int i = 0;
        System.out.print(i);
    }
    
    /**
     * Builds the 7-byte command sent by setResponsePreLength. Its prefix differs from fillHeader's
     * only in byte 1, with byte 3 fixed at 0, and i is split into high and low bytes exactly as in
     * fillHeader, e.g. i = 1000 gives 0x03, 0xE8.
     */
    public static byte[] buildCommand(int i)
    {
        byte abyte0[] = new byte[7];
        abyte0[0] = -16;
        abyte0[1] = -57;
        abyte0[2] = 0;
        abyte0[3] = 0;
        abyte0[4] = 2;
        if(i < 255)
        {
            abyte0[5] = 0;
            abyte0[6] = (byte)i;
        } else
        {
            abyte0[5] = (byte)(i >> 8 & 0xff);
            abyte0[6] = (byte)(i & 0xff);
        }
        return abyte0;
    }
    
    /**
     * Returns a new array of 5 + n bytes: a fixed 5-byte prefix whose last byte holds the payload
     * length, then the payload copied in order. The length byte keeps only the low 8 bits, so a
     * 300-byte payload records 44; an empty payload gives a 5-byte array with length 0.
     */
    public static byte[] wrapCommand(byte abyte0[])
    {
        byte abyte1[] = new byte[5 + abyte0.length];
        abyte1[0] = -16;
        abyte1[1] = -61;
        abyte1[2] = 0;
        abyte1[3] = 0;
        abyte1[4] = (byte)abyte0.length;
        for(int i = 0; i < abyte0.length; i++)
            abyte1[5 + i] = abyte0[i];

        return abyte1;
    }
    
    /**
     * Pushes the entry's settings to the driver in a fixed order: min amplitude, PCM buffer,
     * sample rate, timeout, play delay, track buffer, max amplitude, pre length, end length. A
     * field equal to "n" is skipped; any other value is parsed as a decimal int and handed to its
     * setter. The && chain stops at the first setter returning false, leaving the later settings
     * unapplied, and returns -1. Unlike applyEntry it leaves out ResponseDelayFir, sends no
     * response commands and does not touch activeConfig. A non-numeric value throws
     * NumberFormatException out of this method.
     */
    protected static int checkEntry(DovilaConfigEntry config)
    {

        if((config.getMinAmplitude().equals("n") || setMinAvailableAmplitude(Integer.valueOf(config.getMinAmplitude()).intValue())) 
                && (config.getPcmBuffer().equals("n") || setInitBufferArgs(Integer.valueOf(config.getPcmBuffer()).intValue())) 
                && (config.getSampleRate().equals("n") || changeSampleRate(Integer.valueOf(config.getSampleRate()).intValue())) 
                && (config.getTimeout().equals("n") || setTimeOut(Integer.valueOf(config.getTimeout()).intValue())) 
                && (config.getPlayDelay().equals("n") || setPlayDelay(Integer.valueOf(config.getPlayDelay()).intValue())) 
                && (config.getInitTrackArgs().equals("n") || setInitTrackBufferArgs(Integer.valueOf(config.getInitTrackArgs()).intValue())) 
                && (config.getMaxAmplitude().equals("n") || setMaxAmplitude(Integer.valueOf(config.getMaxAmplitude()).intValue())) 
                && (config.getPreLength().equals("n") || setPreLength(Integer.valueOf(config.getPreLength()).intValue())) 
                && (config.getEndLength().equals("n") || setEndLength(Integer.valueOf(config.getEndLength()).intValue())))
            return 1;
        else
            return -1;
    }
    
    /**
     * Runs the same ordered chain as checkEntry, with ResponseDelayFir sent as a command right
     * after the sample rate. Only when every step passes does it send the response delay and
     * response pre-length commands, set activeConfig to 1 and return 1. On -1, activeConfig keeps
     * whatever value it had before.
     */
    protected static int applyEntry(DovilaConfigEntry config)
    {
        int result = -1;
        
        // A failure midway leaves the earlier settings already applied in the driver; nothing is
        // rolled back.
        if((config.getMinAmplitude().equals("n") || setMinAvailableAmplitude(Integer.valueOf(config.getMinAmplitude()).intValue())) 
                && (config.getPcmBuffer().equals("n") || setInitBufferArgs(Integer.valueOf(config.getPcmBuffer()).intValue())) 
                && (config.getSampleRate().equals("n") || changeSampleRate(Integer.valueOf(config.getSampleRate()).intValue())) 
                && (config.getResponseDelayFir().equals("n") || setResponseDelay(Integer.valueOf(config.getResponseDelayFir()).intValue())) 
                && (config.getTimeout().equals("n") || setTimeOut(Integer.valueOf(config.getTimeout()).intValue())) 
                && (config.getPlayDelay().equals("n") || setPlayDelay(Integer.valueOf(config.getPlayDelay()).intValue())) 
                && (config.getInitTrackArgs().equals("n") || setInitTrackBufferArgs(Integer.valueOf(config.getInitTrackArgs()).intValue())) 
                && (config.getMaxAmplitude().equals("n") || setMaxAmplitude(Integer.valueOf(config.getMaxAmplitude()).intValue())) 
                && (config.getPreLength().equals("n") || setPreLength(Integer.valueOf(config.getPreLength()).intValue())) 
                && (config.getEndLength().equals("n") || setEndLength(Integer.valueOf(config.getEndLength()).intValue())))
        {
            wrapCommand(new byte[0]);
            
            // Both response commands are sent twice. Their results do not change the returned
            // value, and a field of "n" skips its command in both passes.
            for(int i = 0; i < 2; i++)
            {
                if(!config.getResponseDelay().equals("n"))
                {
                    if(!setResponseDelay(Integer.valueOf(config.getResponseDelay()).intValue()));
                }

                if(!config.getResponsePreLength().equals("n"))
                {
                    if(!setResponsePreLength(Integer.valueOf(config.getResponsePreLength()).intValue()));
                }

            }
            
            // 成功
            result = 1;
            // activeConfig takes the value 1 here; getActiveValues only needs it to differ from
            // NONE.
            activeConfig = result;
        } else// 失败
        {
            result = -1;
        }
        return result;
    }
    
    /**
     * Builds the string from a literal that repeats BuildInfo.BUILD, so changing one does not
     * change the other; the result is "V1.00.00.B1172".
     */
    public static String getVersion()
    {
        return "V1.00.00." + "B1172";
    }
    
    /**
     * Switches the private setters to reflective calls on clazz. The timeout, sample rate and
     * detection calls made directly in configure, autoConfigure and autoCheck still go to
     * CoreDriver. With a null clazz every setter returns false, because the NullPointerException
     * is caught.
     */
    public static void setDriverClass(Class clazz)
    {
        useReflection = true;
        driverClass = clazz;
    }
    
    /**
     * Returns the setters to direct CoreDriver calls.
     */
    public static void resetDriver()
    {
        useReflection = false;
        driverClass = null;
    }
    
    /**
     * Pattern shared by the setters below: call the driver method with i, directly or by
     * reflection on driverClass, and report success as true. Any exception is printed and turned
     * into false, which stops the caller's chain. That includes a missing method, an access
     * failure, or an exception thrown inside the driver method and wrapped by invoke.
     */
    private static boolean setMinAvailableAmplitude(int i)
    {
        
        boolean flag = true;

        try
        {
            if(!useReflection)
            {
                CoreDriver.setMinAvailableAmplitude(i);
            } else if(useReflection)
            {
                // invoke gets driverClass as its receiver argument; for a static method that
                // argument is ignored.
                java.lang.reflect.Method method = driverClass.getDeclaredMethod("setMinAvailableAmplitude", new Class[] {
                    Integer.TYPE
                });
                method.invoke(driverClass, new Object[] {
                    Integer.valueOf(i)
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
    
    /**
     * After passing on the buffer argument it calls uninitAudio and then initAudio, in that order.
     * An exception from either still returns false even though the argument was already handed to
     * the driver.
     */
    private static boolean setInitBufferArgs(int i)
    {
        boolean flag = true;
        try
        {
            if(!useReflection)
            {
                CoreDriver.setInitBufferArgs(i);
                CoreDriver.uninitAudio();
                CoreDriver.initAudio();
            } else if(useReflection)
            {
                java.lang.reflect.Method method = driverClass.getDeclaredMethod("setInitBufferArgs", new Class[] {
                    Integer.TYPE
                });
                method.invoke(driverClass, new Object[] {
                    Integer.valueOf(i)
                });
                method = driverClass.getDeclaredMethod("uninitAudio", new Class[0]);
                method.invoke(driverClass, new Object[0]);
                method = driverClass.getDeclaredMethod("initAudio", new Class[0]);
                method.invoke(driverClass, new Object[0]);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
    
    /**
     * Applies the entry's sample rate through changeSampleRate; configure separately passes a rate
     * to CoreDriver.setSampleRate before detection.
     */
    private static boolean changeSampleRate(int i)
    {
        boolean flag = true;
        try
        {
            if(!useReflection)
            {
                CoreDriver.changeSampleRate(i);
            } else if(useReflection)
            {
                java.lang.reflect.Method method = driverClass.getDeclaredMethod("changeSampleRate", new Class[] {
                    Integer.TYPE
                });
                method.invoke(driverClass, new Object[] {
                    Integer.valueOf(i)
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
    
    /**
     * Sends a 7-byte command built by fillHeader with byte 3 set to 0 and i in bytes 5 and 6, the
     * same bytes as buildCommandAlt(i), and passes a 7-byte buffer for the reply. Success means
     * transCommand returned a byte count above 0; a count of 0 or less gives false. applyEntry
     * uses it for both ResponseDelayFir and ResponseDelay.
     */
    private static boolean setResponseDelay(int i)
    {
        System.out.println("call setResponseDelay(" + i + ")");
        boolean flag1;
        try
        {

            byte abyte0[] = new byte[7];
            byte abyte1[] = new byte[7];
            
            fillHeader(abyte0, 0, i);
            int nBytes;
            if(!useReflection)
                nBytes = CoreDriver.transCommand(abyte0, abyte0.length, abyte1);
            else
            if(useReflection)
            {
                // The reflective result is cast to Integer; a method returning another boxed type
                // throws ClassCastException, which is caught below as a failure.
                nBytes = ((Integer)driverClass.getDeclaredMethod("transCommand", new Class[] {
                    byte[].class, Integer.TYPE, byte[].class
                }).invoke(driverClass, new Object[] {
                    abyte0, Integer.valueOf(abyte0.length), abyte1
                })).intValue();
            } else
            {
                nBytes = -1;
            }

            if(nBytes > 0)
                flag1 = true;
            else
                flag1 = false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            flag1 = false;
        }
        return flag1;
    }
    
    /**
     * Sets the entry's timeout; autoConfigure and autoCheck also set 1000 and 3000 directly on
     * CoreDriver around this call.
     */
    private static boolean setTimeOut(int i)
    {
        boolean flag = true;
        try
        {
            if(!useReflection)
            {
                CoreDriver.setTimeOut(i);
            } else if(useReflection)
            {
                java.lang.reflect.Method method = driverClass.getDeclaredMethod("setTimeOut", new Class[] {
                    Integer.TYPE
                });
                method.invoke(driverClass, new Object[] {
                    Integer.valueOf(i)
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
    
    private static boolean setPlayDelay(int i)
    {
        boolean flag = true;
        try
        {
            if(!useReflection)
            {
                CoreDriver.setPlayDelay(i);
            } else if(useReflection)
            {
                java.lang.reflect.Method method = driverClass.getDeclaredMethod("setPlayDelay", new Class[] {
                    Integer.TYPE
                });
                method.invoke(driverClass, new Object[] {
                    Integer.valueOf(i)
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
    
    /**
     * Uses the same reinitialisation sequence as setInitBufferArgs, so an entry that fills both
     * buffer fields runs uninitAudio and initAudio twice.
     */
    private static boolean setInitTrackBufferArgs(int i)
    {
        boolean flag = true;
        try
        {
            if(!useReflection)
            {
                CoreDriver.setInitTrackBufferArgs(i);
                CoreDriver.uninitAudio();
                CoreDriver.initAudio();
            } else if(useReflection)
            {
                java.lang.reflect.Method method = driverClass.getDeclaredMethod("setInitTrackBufferArgs", new Class[] {
                    Integer.TYPE
                });
                method.invoke(driverClass, new Object[] {
                    Integer.valueOf(i)
                });
                method = driverClass.getDeclaredMethod("uninitAudio", new Class[0]);
                method.invoke(driverClass, new Object[0]);
                method = driverClass.getDeclaredMethod("initAudio", new Class[0]);
                method.invoke(driverClass, new Object[0]);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
    
    private static boolean setMaxAmplitude(int i)
    {
        boolean flag = true;
        try
        {
            if(!useReflection)
            {
                CoreDriver.setMaxAmplitude(i);
            } else if(useReflection)
            {
                java.lang.reflect.Method method = driverClass.getDeclaredMethod("setMaxAmplitude", new Class[] {
                    Integer.TYPE
                });
                method.invoke(driverClass, new Object[] {
                    Integer.valueOf(i)
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
    
    /**
     * PreLength goes through a driver setter, whereas ResponsePreLength is sent as a byte command
     * by setResponsePreLength.
     */
    private static boolean setPreLength(int i)
    {
        boolean flag = true;
        try
        {
            if(!useReflection)
            {
                CoreDriver.setPreLength(i);
            } else if(useReflection)
            {
                java.lang.reflect.Method method = driverClass.getDeclaredMethod("setPreLength", new Class[] {
                    Integer.TYPE
                });
                method.invoke(driverClass, new Object[] {
                    Integer.valueOf(i)
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
    
    private static boolean setEndLength(int i)
    {
        boolean flag = true;
        try
        {
            if(!useReflection)
            {
                CoreDriver.setEndLength(i);
            } else if(useReflection)
            {
                java.lang.reflect.Method method = driverClass.getDeclaredMethod("setEndLength", new Class[] {
                    Integer.TYPE
                });
                method.invoke(driverClass, new Object[] {
                    Integer.valueOf(i)
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
    
    /**
     * Sends the buildCommand(i) bytes with a 260-byte reply buffer, larger than setResponseDelay's
     * 7 bytes. The reply content is not read; only whether the returned count is above 0 decides
     * the result.
     */
    private static boolean setResponsePreLength(int i)
    {
        System.out.println("call setResponsePreLength(" + i + ")");
        
        byte abyte1[] = buildCommand(i);
        byte abyte0[] = new byte[260];
        
        int nBytes;
        boolean result = false;
        try
        {
            if(!useReflection)
                nBytes = CoreDriver.transCommand(abyte1, abyte1.length, abyte0);
            else
            if(useReflection)
            {
                nBytes = ((Integer)driverClass.getDeclaredMethod("transCommand", new Class[] {
                    byte[].class, Integer.TYPE, byte[].class
                }).invoke(driverClass, new Object[] {
                    abyte1, Integer.valueOf(abyte1.length), abyte0
                })).intValue();
            } else
            {
                nBytes = -1;
            }
            
            if(nBytes > 0)
                result = true;
            else
                result = false;
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        
        return result;
    }
    
    /**
     * Parses the bundled XML asset for type 0 or 3 with a fresh MobileConfigHandler and returns
     * the handler's entry. That is the last mobile element whose model matches this device, or
     * null if none matched. The result also replaces that type's cache, so the file is reparsed on
     * every call and any entry supplied earlier through parseConfig is overwritten. Other types
     * log and return null without reading anything.
     */
    public static DovilaConfigEntry loadEntry(int type, Context context) throws IOException,
            ParserConfigurationException,
            SAXException
    {
        // Get an AssetManager
        AssetManager amanager = context.getAssets();
        DovilaConfigEntry config = null;
        
        if(type == CONFIG_3675)
        {
            // Get a SAXParser from the SAXPArserFactory
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            
            // Get a XMLReader from the SAXParser
            XMLReader xr = sp.getXMLReader();
            // Create a new ContentHandler and apply it to the XML-Reader
            MobileConfigHandler configHandler = new MobileConfigHandler();
            xr.setContentHandler(configHandler);
            
            // The stream is closed in the finally block even when parsing throws; IOException from
            // open and SAXException from parse propagate to the caller.
            InputStream in = amanager.open(CONFIG_3675_PATH);
            try
            {
                xr.parse(new InputSource(in)); // parse
                                               // xml
            }
            finally
            {
                in.close();
            }
            
            cachedConfig3675 = configHandler.getEntry();
            config = cachedConfig3675;
            
        }
        else if(type == CONFIG_14700)
        {
            // Get a SAXParser from the SAXPArserFactory
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            
            // Get a XMLReader from the SAXParser
            XMLReader xr = sp.getXMLReader();
            // Create a new ContentHandler and apply it to the XML-Reader
            MobileConfigHandler configHandler = new MobileConfigHandler();
            xr.setContentHandler(configHandler);
            
            InputStream in = amanager.open(CONFIG_14700_PATH);
            try
            {
                xr.parse(new InputSource(in)); // parse
                                               // xml
            }
            finally
            {
                in.close();
            }
            
            cachedConfig14700 = configHandler.getEntry();
            config = cachedConfig14700;
        }
        else
        {
            // no type specific
            Log.d("DovilaConfig", "getConfigInfo finish...");
            return null;
        }
        return config;
    }
    
    /**
     * Per-type entries shared by loadEntry, parseConfig, autoConfigure and autoCheck. Each is null
     * until one of them loads a matching entry, and becomes null again when a parse finds no
     * matching model.
     */
    private static DovilaConfigEntry cachedConfig3675;
    private static DovilaConfigEntry cachedConfig14700;


    /**
     * Parses caller-supplied XML the same way as the assets and stores the matching entry in the
     * cache for type 0 or 3, where autoConfigure will find it. If that entry's immediate text is
     * "true", the entry is applied at once via autoConfigure, whose result is discarded.
     * configType is set for any type, even one that updates no cache.
     */
    public static void parseConfig(String config, int type, Context context) throws IOException,
            ParserConfigurationException,
            SAXException
    {

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        // refuse external entities in caller-supplied XML where the parser supports it
        try
        {
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch(SAXException e)
        {
            // feature not supported by this parser
        }
        MobileConfigHandler configHandler = new MobileConfigHandler();
        xr.setContentHandler(configHandler);
        StringReader sr = new StringReader(config);
        // Parse errors propagate before configType or any cache changes.
        xr.parse(new InputSource(sr)); // parse xml
        
        configType = type;
        
        if(type == CONFIG_3675)
        {
            cachedConfig3675 = configHandler.getEntry();
            if(cachedConfig3675 != null)
            {
                // The comparison is exact and case-sensitive, so "True" does not trigger applying.
                if(cachedConfig3675.getImmediate().equals("true"))
                {
                    autoConfigure(type, context);
                }
            }
        }
        else if(type == CONFIG_14700)
        {
            cachedConfig14700 = configHandler.getEntry();
            if(cachedConfig14700 != null)
            {
                if(cachedConfig14700.getImmediate().equals("true"))
                {
                    autoConfigure(type, context);
                }
            }
        }
    }
    
    /**
     * Parses the same asset as loadEntry but returns every matching mobile entry in document order
     * rather than only the last, and leaves the caches untouched; other types return null.
     */
    public static List loadEntries(int type, Context context) throws IOException,
            ParserConfigurationException,
            SAXException
    {
        // Get an AssetManager
        AssetManager amanager = context.getAssets();
        List config = null;
        
        if(type == CONFIG_3675)
        {
            // Get a SAXParser from the SAXPArserFactory
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            
            // Get a XMLReader from the SAXParser
            XMLReader xr = sp.getXMLReader();
            // Create a new ContentHandler and apply it to the XML-Reader
            MobileConfigHandler configHandler = new MobileConfigHandler();
            xr.setContentHandler(configHandler);
            
            InputStream in = amanager.open(CONFIG_3675_PATH);
            try
            {
                xr.parse(new InputSource(in)); // parse
                                               // xml
            }
            finally
            {
                in.close();
            }
            
            return configHandler.getEntries();
            
        }
        else if(type == CONFIG_14700)
        {
            // Get a SAXParser from the SAXPArserFactory
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            
            // Get a XMLReader from the SAXParser
            XMLReader xr = sp.getXMLReader();
            // Create a new ContentHandler and apply it to the XML-Reader
            MobileConfigHandler configHandler = new MobileConfigHandler();
            xr.setContentHandler(configHandler);
            
            InputStream in = amanager.open(CONFIG_14700_PATH);
            try
            {
                xr.parse(new InputSource(in)); // parse
                                               // xml
            }
            finally
            {
                in.close();
            }
            
            return configHandler.getEntries();
        }
        else
        {
            // no type specific
            Log.d("DovilaConfig", "getConfigInfo finish...");
            return null;
        }
    }
    
    /**
     * Returns null while activeConfig is NONE. Otherwise it reloads the asset entry for configType
     * and returns eight raw strings in this order: min amplitude, PCM buffer, sample rate,
     * ResponseDelayFir, timeout, play delay, track buffer, max amplitude. The values come from the
     * asset even if the applied entry came from parseConfig, and the reload overwrites that type's
     * cache.
     */
    public static String[] getActiveValues(Context context) throws IOException,
    	    ParserConfigurationException,
    	    SAXException
	{
    	String[] values = null;
		if (activeConfig != NONE)
		{
			if (configType == CONFIG_3675)
			{
				DovilaConfigEntry config = DovilaConfig.loadEntry(CONFIG_3675,
						context);
				values = new String[] { config.getMinAmplitude(), config.getPcmBuffer(), config.getSampleRate(),
						config.getResponseDelayFir(), config.getTimeout(), config.getPlayDelay(), config.getInitTrackArgs(),
						config.getMaxAmplitude() };
			}
			else
			{
				DovilaConfigEntry config = DovilaConfig.loadEntry(CONFIG_14700,
						context);
				values = new String[] { config.getMinAmplitude(), config.getPcmBuffer(), config.getSampleRate(),
						config.getResponseDelayFir(), config.getTimeout(), config.getPlayDelay(), config.getInitTrackArgs(),
						config.getMaxAmplitude() };
			}
		}
		return values;
	}
    
    /**
     * Picks a config type by hardware detection. The 14700 entry is tried first: its sample rate,
     * or 44100 when the field is "n", is set on CoreDriver before detectDevice, and a detected
     * device gets configType 3 and applyEntry's result. The 3675 entry is tried only when the
     * 14700 entry's _support_3675_only value is "s" or "S" and the 3675 entry gives a sample rate.
     * If neither device is detected, the 14700 rate is reset to 44100, activeConfig becomes NONE
     * and 2 is returned; otherwise the result is 1 or -1 from applyEntry.
     */
    public static int configure(Context context) throws IOException,
        ParserConfigurationException,
        SAXException
    {
        
        DovilaConfigEntry entry = null;
        String type = android.os.Build.MODEL;
        int pType = 0;
        
            entry = loadEntry(CONFIG_14700, context);
            
            if(entry != null)
            {
                // If the 14700 entry is null, pType stays 0, so the 3675 entry is loaded but not
                // tried.
                if("s".equals(entry.getSupport3675Only().toLowerCase()))
                    pType = TYPE_SPEAKER;
                // For example, SampleRate "48000" sets 48000 for type 3, while "n" leaves 44100.
                int freq = 44100;
                if(!"n".equals(entry.getSampleRate()))
                    freq = Integer.valueOf(entry.getSampleRate()).intValue();
                
                CoreDriver.setSampleRate(CONFIG_14700, freq);
                if(CoreDriver.detectDevice(CONFIG_14700))
                {
                    configType = CONFIG_14700;
                    return applyEntry(entry);
                }
            }
            
            // The 3675 asset is parsed on every call that reaches here, even when pType rules it
            // out, which also refreshes cachedConfig3675.
            entry = loadEntry(CONFIG_3675, context);
            if(pType == 1 && entry != null && !"n".equals(entry.getSampleRate()))
            {
                CoreDriver.setSampleRate(CONFIG_3675, Integer.valueOf(entry.getSampleRate()).intValue());
                if(CoreDriver.detectDevice(CONFIG_3675))
                {
                    configType = CONFIG_3675;
                    return applyEntry(entry);
                }
            }
            
        // 硬件连接失败
        CoreDriver.setSampleRate(CONFIG_14700, 44100);
        activeConfig = NONE;
        return FAILED;
    }
    
    /**
     * Parses only the 3675 asset and returns the version attribute of the last version element as
     * a string. With no such element, or none carrying the attribute, null is concatenated and the
     * result is the text "null".
     */
    public static String readVersion(Context context) throws IOException,
            ParserConfigurationException,
            SAXException
    {
        // Get an AssetManager
        AssetManager amanager = context.getAssets();
        
        // Get a SAXParser from the SAXPArserFactory
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        
        // Get a XMLReader from the SAXParser
        XMLReader xr = sp.getXMLReader();
        // Create a new ContentHandler and apply it to the XML-Reader
        MobileConfigHandler configHandler = new MobileConfigHandler();
        xr.setContentHandler(configHandler);
        
        InputStream in = amanager.open(CONFIG_3675_PATH);
        try
        {
            xr.parse(new InputSource(in)); // parse xml
        }
        finally
        {
            in.close();
        }
        
        return configHandler.getVersion() + "";
    }
    
    /**
     * Applies the cached entry for type 0 or 3, loading the asset only when that cache is null, so
     * an entry supplied by parseConfig takes precedence. It returns -2 for other types, 1 or -1
     * from applyEntry, or 2 when no entry exists or applyEntry throws, for example a
     * NumberFormatException from a non-numeric field. Only the -2 and 2 paths reset activeConfig
     * to NONE.
     */
    public static int autoConfigure(int type, Context context) throws IOException,
                            ParserConfigurationException,
                            SAXException
                    {

                        DovilaConfigEntry config = null;
                        if(type == CONFIG_3675)
                        {
                            Log.d("DovilaConfig", "autoConfig 3675!");
                            if(cachedConfig3675 == null)
                            {
                                config =  loadEntry(type, context);
                            }
                            else
                                config = cachedConfig3675;
                        }
                        else if(type == CONFIG_14700)
                        {
                            Log.d("DovilaConfig", "autoConfig 14700!");
                            if(cachedConfig14700 == null)
                            {
                                config =  loadEntry(type, context);
                            }
                            else
                                config = cachedConfig14700;
                        }
                        else
                        {
                            activeConfig = NONE;
                            return ERROR_UNKNOWN_DEVICE;
                        }
                        // configType is set before applying, so it stays at this type even if
                        // applying fails.
                        configType = type;
                        // Applies with a timeout of 1000. The finally block and the else branch
                        // set it back to 3000, unless the entry's own Timeout was applied.
                        CoreDriver.setTimeOut(1000);
                        if(config != null){
                        int ret = -1;
                        try
                        {
                            ret = applyEntry(config);
                            // The return inside try still runs the finally block before the value
                            // leaves the method.
                            return ret;
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        } finally{
                            // With reflection on, the entry's timeout went to driverClass rather
                            // than CoreDriver, so CoreDriver is reset to 3000 even on success.
                            if(ret != 1 || useReflection || config.getTimeout().equals("n"))
                                CoreDriver.setTimeOut(3000);
                        }
                        }else
                            CoreDriver.setTimeOut(3000);
                        
                        activeConfig = NONE;
                        return FAILED;
                    }
    
    /**
     * Uses the same selection, caching and timeout handling as autoConfigure, but runs checkEntry,
     * so success neither sends the response commands nor sets activeConfig; the settings are still
     * pushed to the driver.
     */
    public static int autoCheck(int type, Context context) throws IOException,
            ParserConfigurationException,
            SAXException
    {
        DovilaConfigEntry config = null;
        if(type == CONFIG_3675)
        {
            Log.d("DovilaConfig", "autoConfig 3675!");
            if(cachedConfig3675 == null)
            {
                config =  loadEntry(type, context);
            }
            else
                config = cachedConfig3675;
        }
        else if(type == CONFIG_14700)
        {
            Log.d("DovilaConfig", "autoConfig 14700!");
            if(cachedConfig14700 == null)
            {
                config =  loadEntry(type, context);
            }
            else
                config = cachedConfig14700;
        }
        else
        {
            activeConfig = NONE;
            return ERROR_UNKNOWN_DEVICE;
        }
        configType = type;
        CoreDriver.setTimeOut(1000);
        if(config != null){
        int ret = -1;
        try
        {
            ret = checkEntry(config);
            return ret;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        } finally{
            // Same restore rule as autoConfigure: 3000 is set unless checkEntry returned 1 without
            // reflection and the entry carried its own Timeout.
            if(ret != 1 || useReflection || config.getTimeout().equals("n"))
                CoreDriver.setTimeOut(3000);
        }
        }else
        CoreDriver.setTimeOut(3000);
        
        activeConfig = NONE;
        return FAILED;
    }

    /**
     * Builds the same 7 bytes that fillHeader writes with i = 0 and j = i, which is what
     * setResponseDelay sends; e.g. i = 256 gives 0x01, 0x00 in bytes 5 and 6.
     */
    public static byte[] buildCommandAlt(int i)
    {
        byte abyte0[] = new byte[7];
        abyte0[0] = -16;
        abyte0[1] = -58;
        abyte0[2] = 0;
        abyte0[3] = 0;
        abyte0[4] = 2;
        if(i < 255)
        {
            abyte0[5] = 0;
            abyte0[6] = (byte)i;
        } else
        {
            abyte0[5] = (byte)(i >> 8 & 0xff);
            abyte0[6] = (byte)(i & 0xff);
        }
        return abyte0;
    }

}

/*
 * Chooses and applies per-phone audio driver settings read from XML. Configs come from one of two
 * bundled assets (channel 0 or 3) or from a supplied string, and each config's numeric fields are
 * pushed to the driver in a fixed order; the text "n" means a field is skipped. applyConfig probes
 * channel 3 first and falls back to channel 0, while autoConfig and autoCheckConfig apply a config
 * for a given channel, reusing the cached static copy when one exists. All state is static and
 * shared: the two cached configs, the current channel, the last apply result in selectedIndex that
 * getConfigValues checks, and the reflection switch that routes the apply and send helpers through
 * a supplied class instead of AudioDriver.
 */
package com.cylalix.audio.config.dovila2;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.cylalix.audio.driver.core.V.AudioDriver;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DovilaConfig extends Activity {
    /**
     * Returned by applyConfig when neither channel's config could be applied; autoConfig and
     * autoCheckConfig return the same number as a literal.
     */
    private static final int ERROR_CONFIG_FAILED = 2;
    /**
     * Returned by autoConfig and autoCheckConfig for a channel other than 0 or 3.
     */
    private static final int ERROR_INVALID_CHANNEL = -2;
    public static final int STATUS_OK = 1;
    private static final boolean FLAG_ENABLED = true;
    private static final boolean FLAG_DISABLED = false;
    /**
     * Channel numbers that select the asset; loadConfig, autoConfig and parseConfig compare
     * against the literals 0 and 3 rather than these names.
     */
    private static final int CHANNEL_3675 = 0;
    private static final int CHANNEL_14700 = 3;
    /**
     * Failure result of the apply and check methods, and the value of selectedIndex until a config
     * applies successfully.
     */
    private static final int NO_RESULT = -1;
    /**
     * Paths are relative to the app's asset root and are opened through AssetManager.
     */
    private static final String CONFIG_3675_PATH = "V/mobileConfig3675.xml";
    private static final String CONFIG_14700_PATH = "V/mobileConfig14700.xml";
    /**
     * Cached parse results per channel; loadConfig and parseConfig overwrite them, and autoConfig
     * and autoCheckConfig reuse them when non-null.
     */
    private static DeviceConfig config3675;
    private static DeviceConfig config14700;
    /**
     * When true, the apply and send helpers look methods up by name on reflectTarget instead of
     * calling AudioDriver; setReflectTarget sets it and resetReflectTarget clears it.
     */
    private static boolean reflectionEnabled = FLAG_DISABLED;
    private static Class reflectTarget = null;
    /**
     * STATUS_OK after the last applyDeviceConfig succeeded, otherwise NO_RESULT; getConfigValues
     * returns null while it is NO_RESULT.
     */
    private static int selectedIndex = NO_RESULT;
    /**
     * Channel whose config was last applied or parsed; getConfigValues reads channel 0 for the
     * value 0 and channel 3 for any other value.
     */
    private static int currentChannel = CHANNEL_3675;

    /**
     * Pushes each set field to the driver in this order and stops at the first helper that returns
     * false; a field equal to "n" is skipped and the next field still runs. A field that is
     * neither "n" nor a decimal integer makes Integer.valueOf throw NumberFormatException out of
     * this method, leaving earlier settings applied and selectedIndex unchanged. For example, with
     * MinAmplitude "n", PCMBuffer "4096" and a failing sample-rate call, the buffer is applied,
     * the sample rate fails, nothing after it runs, and the result is -1.
     */
    protected static int applyDeviceConfig(final DeviceConfig config) {
        boolean configSuccess = true;
        if (!config.getMinAmplitude().equals("n")) {
            configSuccess = applyMinAmplitude(Integer.valueOf(config.getMinAmplitude()));
        }

        if (configSuccess && !(config.getPcmBuffer().equals("n"))) {
            configSuccess = applyInitBuffer(Integer.valueOf(config.getPcmBuffer()));
        }
        if (configSuccess && !(config.getSampleRate().equals("n"))) {
            configSuccess = applySampleRate(Integer.valueOf(config.getSampleRate()));
        }
        // ResponseDelayFir goes out through the same command builder that the ResponseDelay value
        // uses below.
        if (configSuccess && !(config.getResponseDelayFir().equals("n"))) {
            configSuccess = sendResponseDelay(Integer.valueOf(config.getResponseDelayFir()));
        }
        if (configSuccess && !(config.getTimeout().equals("n"))) {
            configSuccess = applyTimeout(Integer.valueOf(config.getTimeout()));
        }
        if (configSuccess && !(config.getPlayDelay().equals("n"))) {
            configSuccess = applyPlayDelay(Integer.valueOf(config.getPlayDelay()));
        }
        if (configSuccess && !(config.getInitTrackArgs().equals("n"))) {
            configSuccess = applyInitTrackBuffer(Integer.valueOf(config.getInitTrackArgs()));
        }
        if (configSuccess && !(config.getMaxAmplitude().equals("n"))) {
            configSuccess = applyMaxAmplitude(Integer.valueOf(config.getMaxAmplitude()));
        }
        if (configSuccess && !(config.getPreLength().equals("n"))) {
            configSuccess = applyPreLength(Integer.valueOf(config.getPreLength()));
        }
        if (configSuccess && !(config.getEndLength().equals("n"))) {
            configSuccess = applyEndLength(Integer.valueOf(config.getEndLength()));
        }
        // The response commands run only when every basic setting succeeded.
        if (configSuccess) {
            wrapBytes(new byte[]{});
            // The response settings are sent twice; their results do not affect the outcome.
            for (int i = 0; i < 2; i++) {
                if (!config.getResponseDelay().equals("n")) {
                    sendResponseDelay(Integer.valueOf(config.getResponseDelay()));
                }
                if (!config.getResponsePreLength().equals("n")) {
                    sendResponsePreLength(Integer.valueOf(config.getResponsePreLength()));
                }
            }
        }

        // The result is also kept in selectedIndex, so a later failed apply makes getConfigValues
        // return null again.
        selectedIndex = configSuccess ? STATUS_OK : NO_RESULT;
        return selectedIndex;
    }

    /**
     * Sets the minimum amplitude directly on AudioDriver or, when reflection is on, through a
     * same-named int method on reflectTarget; any exception, including a missing method, is
     * printed and turns into false.
     */
    private static boolean applyMinAmplitude(int value) {
        boolean result = true;
        try {
            if (!reflectionEnabled) {
                AudioDriver.setMinAvailableAmplitude(value);
            } else if (reflectionEnabled) {
                // getDeclaredMethod finds only methods declared by the target class itself, not
                // inherited ones, and invoke ignores its receiver argument when the method is
                // static.
                reflectTarget.getDeclaredMethod("setMinAvailableAmplitude", new Class[]{Integer.TYPE}).invoke(reflectTarget, new Object[]{Integer.valueOf(value)});
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * After the buffer argument is stored, the audio is torn down and brought up again in that
     * order; an exception at any step returns false but leaves the earlier steps done.
     */
    private static boolean applyInitBuffer(int value) {
        boolean result = true;
        try {
            if (!reflectionEnabled) {
                AudioDriver.setInitBufferArgs(value);
                AudioDriver.uninitAudio();
                AudioDriver.initAudio();
            } else if (reflectionEnabled) {
                reflectTarget.getDeclaredMethod("setInitBufferArgs", new Class[]{Integer.TYPE}).invoke(reflectTarget, new Object[]{Integer.valueOf(value)});
                reflectTarget.getDeclaredMethod("uninitAudio", new Class[]{}).invoke(reflectTarget, new Object[]{});
                reflectTarget.getDeclaredMethod("initAudio", new Class[]{}).invoke(reflectTarget, new Object[]{});
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private static boolean applySampleRate(int value) {
        boolean result = true;
        try {
            if (!reflectionEnabled) {
                AudioDriver.changeSampleRate(value);
            } else if (reflectionEnabled) {
                reflectTarget.getDeclaredMethod("changeSampleRate", new Class[]{Integer.TYPE}).invoke(reflectTarget, new Object[]{Integer.valueOf(value)});
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Sends a 7-byte command of type 0 carrying the value, and success depends only on
     * transCommand returning a positive length.
     */
    private static boolean sendResponseDelay(int value) {
        System.out.println("call setResponseDelay(" + value + ")");
        boolean result = true;
        try {
            byte[] command = new byte[7];
            byte[] resultBuffer = new byte[7];
            writeCommandHeader(command, 0, value);
            int length = 0;
            if (!reflectionEnabled) {
                length = AudioDriver.transCommand(command, command.length, resultBuffer);
            } else if (reflectionEnabled) {
                length = ((Integer) reflectTarget.getDeclaredMethod("transCommand", new Class[]{byte[].class, Integer.TYPE, byte[].class}).invoke(reflectTarget, new Object[]{command, Integer.valueOf(command.length), resultBuffer})).intValue();
            }
            // A zero or negative length, like any exception, yields false.
            if (length <= 0) {
                result = FLAG_DISABLED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = FLAG_DISABLED;
        }
        return result;
    }

    /**
     * When this succeeds inside a successful apply with reflection off, autoConfig keeps the
     * applied value instead of resetting the timeout to 3000.
     */
    private static boolean applyTimeout(int value) {
        boolean result = true;
        try {
            if (!reflectionEnabled) {
                AudioDriver.setTimeOut(value);
            } else if (reflectionEnabled) {
                reflectTarget.getDeclaredMethod("setTimeOut", new Class[]{Integer.TYPE}).invoke(reflectTarget, new Object[]{Integer.valueOf(value)});
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private static boolean applyPlayDelay(int value) {
        boolean result = true;
        try {
            if (!reflectionEnabled) {
                AudioDriver.setPlayDelay(value);
            } else if (reflectionEnabled) {
                reflectTarget.getDeclaredMethod("setPlayDelay", new Class[]{Integer.TYPE}).invoke(reflectTarget, new Object[]{Integer.valueOf(value)});
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Same steps as applyInitBuffer, with the track buffer argument stored before the audio is
     * uninitialised and initialised again.
     */
    private static boolean applyInitTrackBuffer(int value) {
        boolean result = true;
        try {
            if (!reflectionEnabled) {
                AudioDriver.setInitTrackBufferArgs(value);
                AudioDriver.uninitAudio();
                AudioDriver.initAudio();
            } else if (reflectionEnabled) {
                reflectTarget.getDeclaredMethod("setInitTrackBufferArgs", new Class[]{Integer.TYPE}).invoke(reflectTarget, new Object[]{Integer.valueOf(value)});
                reflectTarget.getDeclaredMethod("uninitAudio", new Class[]{}).invoke(reflectTarget, new Object[]{});
                reflectTarget.getDeclaredMethod("initAudio", new Class[]{}).invoke(reflectTarget, new Object[]{});
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private static boolean applyMaxAmplitude(int value) {
        boolean result = true;
        try {
            if (!reflectionEnabled) {
                AudioDriver.setMaxAmplitude(value);
            } else if (reflectionEnabled) {
                reflectTarget.getDeclaredMethod("setMaxAmplitude", new Class[]{Integer.TYPE}).invoke(reflectTarget, new Object[]{Integer.valueOf(value)});
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private static boolean applyPreLength(int value) {
        boolean result = true;
        try {
            if (!reflectionEnabled) {
                AudioDriver.setPreLength(value);
            } else if (reflectionEnabled) {
                reflectTarget.getDeclaredMethod("setPreLength", new Class[]{Integer.TYPE}).invoke(reflectTarget, new Object[]{Integer.valueOf(value)});
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private static boolean applyEndLength(int value) {
        boolean result = true;
        try {
            if (!reflectionEnabled) {
                AudioDriver.setEndLength(value);
            } else if (reflectionEnabled) {
                reflectTarget.getDeclaredMethod("setEndLength", new Class[]{Integer.TYPE}).invoke(reflectTarget, new Object[]{Integer.valueOf(value)});
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Sends the command from buildGetCommand with a 260-byte reply buffer; as in
     * sendResponseDelay, only a positive returned length counts as success.
     */
    private static boolean sendResponsePreLength(int value) {
        System.out.println("call setResponsePreLength(" + value + ")");
        boolean result = true;
        byte[] resultBuffer = new byte[260];
        byte[] inputBuffer = buildGetCommand(value);
        try {
            int length = 0;
            if (!reflectionEnabled) {
                length = AudioDriver.transCommand(inputBuffer, inputBuffer.length, resultBuffer);
            } else if (reflectionEnabled) {
                length = ((Integer) reflectTarget.getDeclaredMethod("transCommand", new Class[]{byte[].class, Integer.TYPE, byte[].class}).invoke(reflectTarget, new Object[]{inputBuffer, Integer.valueOf(inputBuffer.length), resultBuffer})).intValue();
            }
            if (length <= 0) {
                result = FLAG_DISABLED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = FLAG_DISABLED;
        }
        return result;
    }

    /**
     * Probes channel 3 first: its sample rate, or 44100 when the field is "n", goes to
     * AudioDriver.setModeSampleRate, and the config is applied if checkMode(3) then returns true.
     * Channel 0 is tried only when the channel 3 entry exists, its _support_3675_only text is "s"
     * in any case, and the channel 0 entry has a sample rate; so without a channel 3 entry for
     * this model, channel 0 is never tried. Loading errors and non-numeric fields propagate as
     * exceptions.
     */
    public static int applyConfig(Context context) throws IOException, ParserConfigurationException, SAXException {
        String phoneModel = Build.MODEL;
        boolean supports3675Only = false;
        DeviceConfig config14700Temp = loadConfig(CHANNEL_14700, context);
        if (config14700Temp != null) {
            supports3675Only = "s".equals(config14700Temp.getSupport3675Only().toLowerCase());
            AudioDriver.setModeSampleRate(CHANNEL_14700, !"n".equals(config14700Temp.getSampleRate()) ? Integer.valueOf(config14700Temp.getSampleRate()).intValue() : 44100);
            if (AudioDriver.checkMode(CHANNEL_14700) == FLAG_ENABLED) {
                currentChannel = CHANNEL_14700;
                return applyDeviceConfig(config14700Temp);
            }
        }

        DeviceConfig config3675Temp = loadConfig(CHANNEL_3675, context);
        if (supports3675Only && config3675Temp != null && !"n".equals(config3675Temp.getSampleRate())) {
            AudioDriver.setModeSampleRate(CHANNEL_3675, Integer.valueOf(config3675Temp.getSampleRate()).intValue());
            if (AudioDriver.checkMode(CHANNEL_3675) == FLAG_ENABLED) {
                currentChannel = CHANNEL_3675;
                return applyDeviceConfig(config3675Temp);
            }
        }

        // In the fallback, channel 3 goes back to the default rate and selectedIndex is cleared;
        // currentChannel keeps its earlier value.
        AudioDriver.setModeSampleRate(CHANNEL_14700, 44100);
        selectedIndex = NO_RESULT;
        return ERROR_CONFIG_FAILED;
    }

    /**
     * Applies the same basic settings as applyDeviceConfig in the same order and stops at the
     * first failure. It skips ResponseDelayFir and the response commands and leaves selectedIndex
     * untouched.
     */
    protected static int checkDeviceConfig(DeviceConfig config) {
        boolean success = true;

        if (!config.getMinAmplitude().equals("n")) {
            success = applyMinAmplitude(Integer.valueOf(config.getMinAmplitude()));
        }

        if (success && !(config.getPcmBuffer().equals("n"))) {

            success = applyInitBuffer(Integer.valueOf(config.getPcmBuffer()));
        }
        if (success && !(config.getSampleRate().equals("n"))) {
            success = applySampleRate(Integer.valueOf(config.getSampleRate()));
        }
        if (success && !(config.getTimeout().equals("n"))) {
            success = applyTimeout(Integer.valueOf(config.getTimeout()).intValue());
        }

        if (success && !(config.getPlayDelay().equals("n"))) {
            success = applyPlayDelay(Integer.valueOf(config.getPlayDelay()).intValue());
        }
        if (success && !(config.getInitTrackArgs().equals("n"))) {
            success = applyInitTrackBuffer(Integer.valueOf(config.getInitTrackArgs()).intValue());
        }
        if (success && !(config.getMaxAmplitude().equals("n"))) {
            success = applyMaxAmplitude(Integer.valueOf(config.getMaxAmplitude()).intValue());
        }
        if (success && !(config.getPreLength().equals("n"))) {
            success = applyPreLength(Integer.valueOf(config.getPreLength()).intValue());
        }
        if (success && !(config.getEndLength().equals("n"))) {
            success = applyEndLength(Integer.valueOf(config.getEndLength()).intValue());
        }

        return success ? STATUS_OK : NO_RESULT;
    }

    /**
     * Parses the whole asset for channel 0 or 3 with a fresh handler and returns the entry whose
     * model attribute equals Build.MODEL, or null when the asset has none. The result also
     * replaces that channel's static cache, including a config set earlier by parseConfig. Other
     * channels log and return null without touching the caches. A missing asset surfaces as
     * IOException, and the stream is closed even when parsing throws.
     */
    public static DeviceConfig loadConfig(int channel, Context context) throws IOException, ParserConfigurationException, SAXException {
        AssetManager assets = context.getAssets();
        MobileConfigHandler handler;
        InputSource source;
        if (channel == 0) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            handler = new MobileConfigHandler();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(handler);
            InputStream stream = assets.open(CONFIG_3675_PATH);
            try {
                source = new InputSource(stream);
                reader.parse(source);
            } finally {
                stream.close();
            }
            config3675 = handler.getConfig();
            return config3675;
        } else if (channel == 3) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            handler = new MobileConfigHandler();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(handler);
            InputStream stream = assets.open(CONFIG_14700_PATH);
            try {
                source = new InputSource(stream);
                reader.parse(source);
            } finally {
                stream.close();
            }
            config14700 = handler.getConfig();
            return config14700;
        } else {
            Log.d("DovilaConfig", "getConfigInfo finish...");
            return null;
        }
    }

    /**
     * Parses the same assets as loadConfig but returns the handler's list, which holds only
     * entries matching this phone's model in document order and may be empty; the static caches
     * are not updated.
     */
    public static List loadConfigList(int channel, Context context) throws IOException, ParserConfigurationException, SAXException {
        AssetManager assets = context.getAssets();
        MobileConfigHandler handler;
        InputSource source;
        if (channel == 0) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            handler = new MobileConfigHandler();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(handler);
            InputStream stream = assets.open(CONFIG_3675_PATH);
            try {
                source = new InputSource(stream);
                reader.parse(source);
            } finally {
                stream.close();
            }
            return handler.getConfigs();
        } else if (channel == 3) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            handler = new MobileConfigHandler();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(handler);
            InputStream stream = assets.open(CONFIG_14700_PATH);
            try {
                source = new InputSource(stream);
                reader.parse(source);
            } finally {
                stream.close();
            }
            return handler.getConfigs();
        } else {
            Log.d("DovilaConfig", "getConfigInfo finish...");
            return null;
        }
    }

    /**
     * Returns null until an apply has succeeded; afterwards it re-reads the asset for the current
     * channel, so the values come from the bundled file and the reread also overwrites that
     * channel's cache. The eight raw strings follow the getter order MinAmplitude, PcmBuffer,
     * SampleRate, ResponseDelayFir, Timeout, PlayDelay, InitTrackArgs, MaxAmplitude.
     */
    public static String[] getConfigValues(Context context) throws IOException, ParserConfigurationException, SAXException {
        String[] configValues = null;
        if (selectedIndex != NO_RESULT) {
            if (currentChannel == 0) {
                DeviceConfig config3675Loaded = loadConfig(CHANNEL_3675, context);
                configValues = new String[]{config3675Loaded.getMinAmplitude(), config3675Loaded.getPcmBuffer(), config3675Loaded.getSampleRate(), config3675Loaded.getResponseDelayFir(), config3675Loaded.getTimeout(), config3675Loaded.getPlayDelay(), config3675Loaded.getInitTrackArgs(), config3675Loaded.getMaxAmplitude()};
            } else {
                DeviceConfig config14700Loaded = loadConfig(CHANNEL_14700, context);
                configValues = new String[]{config14700Loaded.getMinAmplitude(), config14700Loaded.getPcmBuffer(), config14700Loaded.getSampleRate(), config14700Loaded.getResponseDelayFir(), config14700Loaded.getTimeout(), config14700Loaded.getPlayDelay(), config14700Loaded.getInitTrackArgs(), config14700Loaded.getMaxAmplitude()};
            }
        }
        return configValues;
    }

    public static String getVersion() {
        return "V1.00.00.B1172";
    }

    /**
     * Reads the version attribute of a version element in the channel 0 asset only; when several
     * exist the last one wins, and when none exists the concatenation yields the text "null".
     */
    public static String loadVersion(Context context) throws IOException, ParserConfigurationException, SAXException {
        AssetManager assets = context.getAssets();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        MobileConfigHandler handler = new MobileConfigHandler();
        SAXParser parser = factory.newSAXParser();
        XMLReader reader = parser.getXMLReader();
        reader.setContentHandler(handler);
        InputStream stream = assets.open(CONFIG_3675_PATH);
        try {
            InputSource source = new InputSource(stream);
            reader.parse(source);
        } finally {
            stream.close();
        }
        String version = "" + handler.getVersion();
        return version;
    }

    public static void main(String[] args) {
        System.out.print(0);
    }

    // Fills a 7-byte command: F0 C6 00 <type> 02 followed by the value as two bytes.
    private static void writeCommandHeader(byte[] buffer, int type, int value) {
        buffer[0] = (byte) -16;
        buffer[1] = (byte) -58;
        buffer[2] = (byte) 0;
        buffer[3] = (byte) type;
        buffer[4] = (byte) 2;
        // Values 0 to 254 take the first branch with a zero high byte, and larger ones are split
        // big-endian. For 0 to 65535 both branches give the same bytes; for example, 300 gives 01
        // 2C. Only the low 16 bits survive, and a negative value falls into the first branch and
        // keeps just its low byte.
        if (value < 255) {
            buffer[5] = (byte) 0;
            buffer[6] = (byte) value;
        } else {
            buffer[5] = (byte) ((value >> 8) & 255);
            buffer[6] = (byte) (value & 255);
        }
    }

    /**
     * Builds the same bytes as writeCommandHeader with type 0, in a new array.
     */
    public static byte[] buildSetCommand(int value) {
        byte[] buffer = new byte[7];
        buffer[0] = (byte) -16;
        buffer[1] = (byte) -58;
        buffer[2] = (byte) 0;
        buffer[3] = (byte) 0;
        buffer[4] = (byte) 2;
        if (value < 255) {
            buffer[5] = (byte) 0;
            buffer[6] = (byte) value;
        } else {
            buffer[5] = (byte) ((value >> 8) & 255);
            buffer[6] = (byte) (value & 255);
        }
        return buffer;
    }

    /**
     * Matches buildSetCommand except for the second byte, -57 instead of -58;
     * sendResponsePreLength sends this form.
     */
    public static byte[] buildGetCommand(int value) {
        byte[] buffer = new byte[7];
        buffer[0] = (byte) -16;
        buffer[1] = (byte) -57;
        buffer[2] = (byte) 0;
        buffer[3] = (byte) 0;
        buffer[4] = (byte) 2;
        if (value < 255) {
            buffer[5] = (byte) 0;
            buffer[6] = (byte) value;
        } else {
            buffer[5] = (byte) ((value >> 8) & 255);
            buffer[6] = (byte) (value & 255);
        }
        return buffer;
    }

    /**
     * Returns the apply and send helpers to direct AudioDriver calls; setTimeOut,
     * setModeSampleRate and checkMode in the other methods call AudioDriver directly in either
     * mode.
     */
    public static void resetReflectTarget() {
        reflectionEnabled = FLAG_DISABLED;
        reflectTarget = null;
    }

    /**
     * Routes the helpers through methods looked up by name on target at each call; a null target
     * makes every helper print an exception and report failure.
     */
    public static void setReflectTarget(Class target) {
        reflectionEnabled = FLAG_ENABLED;
        reflectTarget = target;
    }

    /**
     * Parses a supplied XML string instead of an asset; a parse error propagates before
     * currentChannel or the caches change. The channel is recorded even when it is neither 0 nor
     * 3, in which case no cache changes. For 0 or 3, the matched entry, or null when no entry
     * names this phone's model, replaces that channel's cache, so a null makes the next autoConfig
     * reload the asset. When the entry's immediate text is exactly "true", autoConfig runs at once
     * and its status is not returned.
     */
    public static void parseConfig(String xmlContent, int channel, Context context) throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        MobileConfigHandler handler = new MobileConfigHandler();
        SAXParser parser = factory.newSAXParser();
        XMLReader reader = parser.getXMLReader();
        reader.setContentHandler(handler);
        // External entities in the supplied XML are never loaded.
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        StringReader stringReader = new StringReader(xmlContent);
        reader.parse(new InputSource(stringReader));
        currentChannel = channel;
        if (channel == 0) {
            config3675 = handler.getConfig();
            if (config3675 != null && config3675.getImmediate().equals("true")) {
                autoConfig(channel, context);
            }
        } else if (channel == 3) {
            config14700 = handler.getConfig();
            if (config14700 != null && config14700.getImmediate().equals("true")) {
                autoConfig(channel, context);
            }
        }
    }

    /**
     * Prefixes the payload with five header bytes, the last of which holds the payload length cast
     * to a byte. Lengths over 127 therefore read as negative, and lengths over 255 lose their high
     * bits. For example, three payload bytes give an 8-byte array with byte 4 equal to 3 and the
     * payload at indexes 5 to 7.
     */
    public static byte[] wrapBytes(byte[] value) {
        byte[] buffer = new byte[(value.length + 5)];
        buffer[0] = (byte) -16;
        buffer[1] = (byte) -61;
        buffer[2] = (byte) 0;
        buffer[3] = (byte) 0;
        buffer[4] = (byte) value.length;
        for (int i = 0; i < value.length; i++) {
            buffer[i + 5] = value[i];
        }
        return buffer;
    }

    /**
     * Applies the config for channel 0 or 3, loading it from the asset first when the cache is
     * empty, and returns -2 for any other channel. Unlike applyConfig, it does not ask checkMode.
     * The result is STATUS_OK or NO_RESULT from applyDeviceConfig; 2 comes back only when no entry
     * matches this phone's model or an exception such as a non-numeric field escapes
     * applyDeviceConfig.
     */
    public static int autoConfig(int channel, Context context) throws IOException, ParserConfigurationException, SAXException {
        DeviceConfig config;
        int i = 1000;
        DeviceConfig config3675Loaded = null;
        DeviceConfig config14700Loaded = null;
        if (channel == 0) {
            Log.d("DovilaConfig", "autoConfig 3675!");
            if (config3675 == null) {
                config3675Loaded = loadConfig(channel, context);
                config = config3675Loaded;
            } else {
                config = config3675;
            }
        } else if (channel == 3) {
            Log.d("DovilaConfig", "autoConfig 14700!");
            if (config14700 == null) {
                config14700Loaded = loadConfig(channel, context);
                config = config14700Loaded;
            } else {
                config = config14700;
            }
        } else {
            selectedIndex = NO_RESULT;
            return ERROR_INVALID_CHANNEL;
        }
        currentChannel = channel;
        // The driver timeout is held at 1000 while applying and reset to 3000 afterwards, unless
        // the config's own Timeout was applied.
        AudioDriver.setTimeOut(i);
        if (config != null) {
            int applyDeviceConfig = NO_RESULT;
            try {
                applyDeviceConfig = applyDeviceConfig(config);
                return applyDeviceConfig;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This also runs after the return above. With reflection off, a successful apply
                // and a Timeout of "500", the driver keeps 500; any failure, reflection mode or an
                // unset Timeout restores 3000.
                if (applyDeviceConfig != STATUS_OK || reflectionEnabled || config.getTimeout().equals("n"))
                    AudioDriver.setTimeOut(3000);
            }
        } else {
            AudioDriver.setTimeOut(3000);
        }
        // Reached only for a missing config or a caught exception, since a normal apply returns
        // from inside the try.
        selectedIndex = NO_RESULT;
        return 2;
    }

    /**
     * Same channel choice, caching and timeout handling as autoConfig, but it runs
     * checkDeviceConfig, so a passed or failed check leaves selectedIndex as it was. Only a
     * missing config, a caught exception or an invalid channel clears it.
     */
    public static int autoCheckConfig(int channel, Context context) throws IOException, ParserConfigurationException, SAXException {
        DeviceConfig config;
        int i = 1000;
        DeviceConfig config3675Loaded = null;
        DeviceConfig config14700Loaded = null;
        if (channel == 0) {
            Log.d("DovilaConfig", "autoConfig 3675!");
            if (config3675 == null) {
                config3675Loaded = loadConfig(channel, context);
                config = config3675Loaded;
            } else {
                config = config3675;
            }
        } else if (channel == 3) {
            Log.d("DovilaConfig", "autoConfig 14700!");
            if (config14700 == null) {
                config14700Loaded = loadConfig(channel, context);
                config = config14700Loaded;
            } else {
                config = config14700;
            }
        } else {
            selectedIndex = NO_RESULT;
            return ERROR_INVALID_CHANNEL;
        }
        currentChannel = channel;
        AudioDriver.setTimeOut(i);
        if (config != null) {
            int applyDeviceConfig = NO_RESULT;
            try {
                applyDeviceConfig = checkDeviceConfig(config);
                return applyDeviceConfig;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (applyDeviceConfig != STATUS_OK || reflectionEnabled || config.getTimeout().equals("n"))
                    AudioDriver.setTimeOut(3000);
            }
        } else {
            AudioDriver.setTimeOut(3000);
        }
        selectedIndex = NO_RESULT;
        return 2;
    }
}

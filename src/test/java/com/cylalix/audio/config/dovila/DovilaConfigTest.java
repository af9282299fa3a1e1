package com.cylalix.audio.config.dovila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.cylalix.audio.AndroidSaxParserFactory;
import com.cylalix.audio.driver.core.dovila.DovilaCore;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DovilaConfigTest {
    @BeforeClass
    public static void androidSax() {
        AndroidSaxParserFactory.install();
    }

    @Test
    public void takesThisPhonesEntryAndAppliesIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("B1172", DovilaConfig.readVersion(ctx));
        assertNull(DovilaConfig.loadConfig(3, ctx));

        // the other phone's block holds values that would not parse as numbers
        String xml = "<mobileConfigs><mobile model=\"other\"><Timeout>x</Timeout></mobile>"
                + "<mobile model=\"" + Build.MODEL + "\"><factory>f</factory><Timeout>2000</Timeout>"
                + "<ResponseDelayFir>100</ResponseDelayFir></mobile></mobileConfigs>";
        DovilaConfig.parseConfig(xml, 3, ctx);
        DovilaCore.changeBaudrate(3);
        DovilaCore.plugReader("X1234567", 3);
        assertEquals(DovilaConfig.statusOk, DovilaConfig.autoConfig(3, ctx));
        // ResponseDelayFir is a command to the reader: without one the entry does not apply
        DovilaCore.unplugReader();
        assertEquals(-1, DovilaConfig.autoConfig(3, ctx));

        DovilaConfig.parseConfig(xml.replace(Build.MODEL, "another"), 3, ctx);
        assertEquals(2, DovilaConfig.autoConfig(3, ctx));
    }

    @Test
    public void readsWholeValuesAndSkipsImmediateWithoutThisPhonesEntry() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        MobileConfigHandler handler = new MobileConfigHandler();
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader("<mobileConfigs><mobile model=\"" + Build.MODEL
                + "\"><deviceType>Audio &amp; Card</deviceType></mobile></mobileConfigs>")));
        assertEquals("Audio & Card", handler.getConfig().getDeviceType());

        DovilaConfig.parseConfig("<mobileConfigs><mobile model=\"other\"><Timeout>2000</Timeout></mobile>"
                + "<immediate>true</immediate></mobileConfigs>", 3, ctx);
        assertEquals(2, DovilaConfig.autoConfig(3, ctx));
    }
}

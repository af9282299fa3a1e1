package com.cylalix.audio.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cylalix.audio.AndroidSaxParserFactory;
import com.cylalix.audio.connection.model.DeviceConfig;
import com.cylalix.audio.driver.core.dovila.DovilaCore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioDeviceConnectorTest {
    private static final byte[] PROBE = {(byte) 0xf0, (byte) 0xc3, 0x00, 0x00, 0x00};
    private static final byte[] QUERY_PN = {(byte) 0xfe, 0x01, 0x01, 0x03, 0x00};
    private static final byte[] OK = {(byte) 0x90, 0x00};

    private Context ctx;
    private final AudioDeviceConnector<Boolean, Context, Object> connector = new AudioDeviceConnector<>();
    private final byte[] res = new byte[300];

    @BeforeClass
    public static void androidSax() {
        AndroidSaxParserFactory.install();
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        new File(ctx.getFilesDir(), "mobileConfigs").delete();
        DovilaCore.unplugReader();
        assertTrue(connector.initialize(ctx));
    }

    @After
    public void tearDown() {
        connector.disconnect();
    }

    private byte[] exchange(byte[] cmd) {
        int n = connector.transceive(cmd, cmd.length, res, 3000);
        return n < 0 ? null : Arrays.copyOf(res, n);
    }

    @Test
    public void connectExchangeDisconnect() {
        DovilaCore.plugReader("X1234567", 3);
        assertTrue(connector.connect(null));
        byte[] reply = exchange(QUERY_PN);
        assertArrayEquals(new byte[] {0x03, 0x08, 'X', '1', '2', '3', '4', '5', '6', '7', (byte) 0x90, 0x00}, reply);
        assertTrue(connector.disconnect());
        assertEquals(-11, connector.transceive(QUERY_PN, QUERY_PN.length, res, 3000));
    }

    @Test
    public void connectFallsBackTo3675AndFailsWithoutReader() {
        assertFalse(connector.connect(null));
        assertNull(exchange(PROBE));

        DovilaCore.plugReader("X1234567", 0);
        assertTrue(connector.connect(null));
        assertArrayEquals(OK, exchange(PROBE));
    }

    @Test
    public void deviceListParsesFieldsFamilyAndDefault() {
        String xml = "<allConfigs><config><pn>A10071623</pn><manufacturer>m</manufacturer><model>k</model>"
                + "<baudState>0</baudState><option5>2000</option5></config></allConfigs>";
        List<DeviceConfig> list = connector.parseConfigXml(new ByteArrayInputStream(xml.getBytes()));
        assertEquals(2, list.size());
        DeviceConfig d = list.get(0);
        assertEquals("A10071623", d.getPn());
        assertEquals("k", d.model);
        assertEquals(0, d.getBaudState());
        assertEquals("2000", d.option5);
        assertEquals("n", d.option1);
        assertEquals("com.cylalix.audio.driver.I.DovilaSDKInterface", d.getDriverClass());
        assertTrue(list.get(1).isDefault());
        assertNull(list.get(1).getPn());

        assertNull(connector.parseConfigXml(new ByteArrayInputStream("<allConfigs><config>".getBytes())));
    }

    @Test
    public void connectChoosesFamilyByPn() {
        assertTrue(connector.updateConfigs("<config><pn>D20063240</pn><manufacturer>m</manufacturer>"
                + "<model>k</model></config>"));

        // a listed PN gets its family's driver, which is not in this build
        DovilaCore.plugReader("D20063240", 3);
        assertTrue(connector.connect(null));
        assertEquals("com.cylalix.audio.driver.VI.DovilaSDKInterface", AudioDeviceConnector.activeChannel.config.getDriverClass());
        assertEquals(-11, connector.transceive(PROBE, PROBE.length, res, 3000));

        // any other PN gets the default family
        DovilaCore.plugReader("X1234567", 3);
        assertTrue(connector.connect(null));
        assertTrue(AudioDeviceConnector.activeChannel.config.isDefault());
        assertArrayEquals(OK, exchange(PROBE));
    }

    @Test
    public void connectAutoLearnsThisPhoneSoConnectByPnWorks() {
        DovilaCore.plugReader("X1234567", 0);
        assertFalse(connector.connect("X1234567"));
        assertFalse(connector.hasConfigFor("X1234567"));

        assertTrue(connector.connectAuto());
        assertTrue(connector.hasConfigFor("X1234567"));
        DovilaCore.changeBaudrate(3);
        // the learned config brings the engine back to the reader's baudrate
        assertTrue(connector.connect("X1234567"));
        assertEquals(0, AudioDeviceConnector.activeChannel.config.getBaudState());
        assertArrayEquals(OK, exchange(PROBE));
    }
}

package com.elvotro.android.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvotro.device.CommandBuilder;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothCardReaderTest {
    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private Message await(int what) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : messages) {
                if (m.what == what) {
                    return m;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message " + what);
    }

    @Test
    public void connectsSendsAFrameAndHandsOnTheReply() throws Exception {
        // the shadowed device hands out one socket; it is told which device it leads to
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        ReflectionHelpers.setField(device.createRfcommSocketToServiceRecord(SPP), "mDevice", device);
        BluetoothCardReader reader = new BluetoothCardReader(app, handler);
        reader.connect("00:11:22:33:44:55");
        assertTrue(await(6).getData().getBoolean("REQUEST_COMMAND_STATE"));
        Set<BluetoothSocket> sockets = SocketConfig.getInstance().getSocketsByAddress("00:11:22:33:44:55");
        for (int i = 0; i < 300 && sockets.isEmpty(); i++) {
            Thread.sleep(10);
            sockets = SocketConfig.getInstance().getSocketsByAddress("00:11:22:33:44:55");
        }
        BluetoothSocket socket = sockets.iterator().next();

        reader.send(CommandBuilder.STATUS_FRAME);
        byte[] sent = new byte[CommandBuilder.STATUS_FRAME.length];
        new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(sent);
        assertArrayEquals(CommandBuilder.STATUS_FRAME, sent);

        OutputStream reply = shadowOf(socket).getInputStreamFeeder();
        reply.write(new byte[] {0x00, 0x0A, 0x11, 0x00, 0x00, 0x00});
        reply.flush();
        Message data = await(2);
        assertEquals("000A11000000", data.obj);
        assertEquals(4, data.arg1);

        messages.clear();
        reader.close();
        assertTrue(SocketConfig.getInstance().getSockets().isEmpty());
        assertEquals(false, await(6).getData().getBoolean("REQUEST_COMMAND_STATE"));
    }

    @Test
    public void discoveryListsEachUnbondedReaderOnce() throws Exception {
        BluetoothCardReader reader = new BluetoothCardReader(app, handler);
        assertTrue(reader.startDiscovery());
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(found).setName("READER-01");
        BluetoothDevice bonded = ShadowBluetoothDevice.newInstance("00:11:22:33:44:77");
        shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
        for (BluetoothDevice device : Arrays.asList(found, bonded, found)) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("00:11:22:33:44:66"), reader.getDiscoveredDevices());
        reader.close();
    }
}

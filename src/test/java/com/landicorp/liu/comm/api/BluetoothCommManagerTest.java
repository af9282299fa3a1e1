package com.landicorp.liu.comm.api;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The no-ACK link against a peer the test plays byte by byte.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothCommManagerTest {
    private final BluetoothCommManager comm = new BluetoothCommManager();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private final CommunicationCallBack callback = new CommunicationCallBack() {
        public void onError(int code, String message) {
            events.add("error " + code);
        }

        public void onProgress(byte[] data) {
            events.add("progress " + Arrays.toString(data));
        }

        public void onReceive(byte[] data) {
            events.add("receive " + Arrays.toString(data));
        }

        public void onSendOK() {
        }

        public void onTimeout() {
            events.add("timeout");
        }
    };
    private InputStream fromHost;
    private OutputStream toHost;

    @Before
    public void open() throws Exception {
        Pipe up = Pipe.open();
        Pipe down = Pipe.open();
        fromHost = Channels.newInputStream(up.source());
        toHost = Channels.newOutputStream(down.sink());
        BluetoothLink link = new BluetoothLink(Channels.newInputStream(down.source()), Channels.newOutputStream(up.sink()));
        assertEquals(0, comm.openLink(link, callback, CommunicationMode.MODE_MASTERSLAVE));
    }

    @After
    public void close() {
        comm.closeResource();
    }

    private static byte[] frame(char type, int num, int... data) {
        byte[] f = new byte[data.length + 8];
        f[0] = 0x02;
        f[1] = (byte) type;
        f[2] = (byte) (num >> 8);
        f[3] = (byte) num;
        f[5] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            f[6 + i] = (byte) data[i];
        }
        f[6 + data.length] = 0x03;
        for (int i = 1; i < f.length - 1; i++) {
            f[f.length - 1] ^= f[i];
        }
        return f;
    }

    /** Reads one frame the host sent and gives its type. */
    private char hostFrame() throws Exception {
        byte[] head = new byte[6];
        for (int i = 0; i < 6; i++) {
            head[i] = (byte) fromHost.read();
        }
        assertEquals(0x02, head[0]);
        for (int i = 0; i < (head[5] & 0xFF) + 2; i++) {
            fromHost.read();
        }
        return (char) head[1];
    }

    private void exchange(int timeout) throws Exception {
        assertEquals(0, comm.exchangeData(Arrays.asList((byte) 0x11), timeout, callback));
        assertEquals('D', hostFrame());
    }

    private String next() throws InterruptedException {
        return events.poll(3, TimeUnit.SECONDS);
    }

    @Test
    public void frameSplitAcrossReadsAfterNoiseIsOneReply() throws Exception {
        exchange(5000);
        byte[] reply = frame('D', 7, 0x90, 0x00);
        toHost.write(new byte[] {0x55, 0x00});
        toHost.write(Arrays.copyOfRange(reply, 0, 5));
        toHost.flush();
        Thread.sleep(50);
        toHost.write(Arrays.copyOfRange(reply, 5, reply.length));
        assertEquals("receive [-112, 0]", next());
        assertEquals(7, comm.lastFrameNum);
        assertEquals(2, comm.getDeviceState());
    }

    @Test
    public void badEtxOrLrcIsDroppedAndTheParserResets() throws Exception {
        exchange(5000);
        byte[] noEtx = frame('D', 1, 0x01);
        noEtx[7] = 0x04;
        toHost.write(noEtx);
        Thread.sleep(200);
        byte[] badLrc = frame('D', 2, 0x02);
        badLrc[badLrc.length - 1] ^= 0x01;
        toHost.write(badLrc);
        Thread.sleep(300);
        assertNull(events.poll());
        assertFalse(comm.lrcError);
        assertEquals(4, comm.getDeviceState());

        toHost.write(frame('D', 3, 0x03));
        assertEquals("receive [3]", next());
    }

    @Test
    public void silentDeviceTimesOutOnceAndTheLinkTakesTheNextCommand() throws Exception {
        exchange(200);
        assertEquals("timeout", next());
        assertNull(events.poll(400, TimeUnit.MILLISECONDS));
        assertEquals(2, comm.getDeviceState());
        exchange(5000);
    }

    @Test
    public void cancelIsConfirmedOrGivenUpAfterRetries() throws Exception {
        exchange(5000);
        comm.cancelExchange();
        assertEquals('C', hostFrame());
        toHost.write(frame('C', 4));
        assertEquals("error 12", next());
        assertEquals(2, comm.getDeviceState());

        exchange(5000);
        comm.cancelExchange();
        for (int i = 0; i < 3; i++) {
            assertEquals('C', hostFrame());
            toHost.write(frame('A', 5 + i));
        }
        assertEquals("error 13", next());
        assertEquals(2, comm.getDeviceState());
    }
}

// Stand-in for the Bluetooth SPP link and the card reader on it: connect() joins the caller to a
// simulated reader over a stream pair; the reader answers frames as a device would.
package com.landicorp.liu.comm.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;

/**
 * A link's stream pair. The reader behind connect() takes frames of the link format (STX, type,
 * number, length, data, ETX, LRC) and answers: a frame with a wrong ETX or LRC with 'N'; 'D' and
 * 'P' with 'A' (numbered one past the frame), then a 'D' reply; 'C' with 'C'; 'S' with 'S'.
 * A command 'D' is answered with 90 00 and the command's bytes, as a link test echoes them.
 * After 'P' (4-byte file length) the link is a download: the reader stores each 'D' and
 * answers with the count stored so far (4 bytes), 0 for the 'P' itself.
 */
public class BluetoothLink {
    private final InputStream in;
    private final OutputStream out;

    public BluetoothLink(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    public static BluetoothLink connect(String address) throws IOException {
        Pipe toHost = Pipe.open();
        Pipe toReader = Pipe.open();
        new Reader(Channels.newInputStream(toReader.source()), Channels.newOutputStream(toHost.sink())).start();
        return new BluetoothLink(Channels.newInputStream(toHost.source()), Channels.newOutputStream(toReader.sink()));
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            in.close();
        } catch (IOException ignored) {
        }
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }

    static class Reader extends Thread {
        private final InputStream in;
        private final OutputStream out;
        private int frameNum;
        private ByteArrayOutputStream file;

        Reader(InputStream in, OutputStream out) {
            super("ReaderStandIn");
            setDaemon(true);
            this.in = in;
            this.out = out;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    int b = in.read();
                    if (b < 0) {
                        break;
                    }
                    if (b == 0x02) {
                        readFrame();
                    }
                }
            } catch (IOException ignored) {
            } finally {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

        private int next() throws IOException {
            int b = in.read();
            if (b < 0) {
                throw new IOException("link closed");
            }
            return b;
        }

        private void readFrame() throws IOException {
            int type = next();
            int num = next() << 8 | next();
            int length = next() << 8 | next();
            byte[] data = new byte[length];
            int lrc = type ^ (num >> 8) ^ (num & 0xFF) ^ (length >> 8) ^ (length & 0xFF) ^ 0x03;
            for (int i = 0; i < length; i++) {
                data[i] = (byte) next();
                lrc ^= data[i] & 0xFF;
            }
            int etx = next();
            if (etx != 0x03 || next() != lrc) {
                send('N', num + 1, new byte[0]);
                return;
            }
            switch (type) {
                case 'P':
                    send('A', num + 1, new byte[0]);
                    file = new ByteArrayOutputStream();
                    send('D', frameNum++, count(0));
                    break;
                case 'D':
                    send('A', num + 1, new byte[0]);
                    if (file != null) {
                        file.write(data);
                        send('D', frameNum++, count(file.size()));
                    } else {
                        byte[] reply = new byte[length + 2];
                        reply[0] = (byte) 0x90;
                        System.arraycopy(data, 0, reply, 2, length);
                        send('D', frameNum++, reply);
                    }
                    break;
                case 'C':
                case 'S':
                    send(type, frameNum++, new byte[0]);
                    break;
                default:
                    break;
            }
        }

        private static byte[] count(int n) {
            return new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
        }

        private void send(int type, int num, byte[] data) throws IOException {
            byte[] frame = new byte[data.length + 8];
            frame[0] = 0x02;
            frame[1] = (byte) type;
            frame[2] = (byte) (num >> 8);
            frame[3] = (byte) num;
            frame[4] = (byte) (data.length >> 8);
            frame[5] = (byte) data.length;
            System.arraycopy(data, 0, frame, 6, data.length);
            frame[6 + data.length] = 0x03;
            byte lrc = 0;
            for (int i = 1; i < frame.length - 1; i++) {
                lrc ^= frame[i];
            }
            frame[frame.length - 1] = lrc;
            out.write(frame);
            out.flush();
        }
    }
}

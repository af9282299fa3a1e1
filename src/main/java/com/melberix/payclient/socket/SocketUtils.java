/*
 * Keeps one static TCP connection to the configured server, shared by all callers. send opens it
 * lazily on first use, then writes and flushes the whole frame. Any I/O error in send closes
 * everything, so the next send reconnects. receive and receiveSecond read from the same stream and
 * need a prior successful send, since inputStream stays null until then. The fields are not
 * synchronized, so concurrent callers share one unguarded connection.
 */
package com.melberix.payclient.socket;

import com.melberix.payclient.config.NetConfig;
import com.melberix.payclient.utils.ByteUtils2;
import com.melberix.payclient.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketUtils {


    private static Socket socket = null;

    private static InputStream inputStream = null;

    private static OutputStream outputStream = null;

    public static boolean send(byte[] b) {
        LogUtils.log("apk--上送报文", ByteUtils2.bytesToSpacedHex(b, true));
        try {

            if (socket == null) {
                socket = new Socket();
                socket.connect(new InetSocketAddress(NetConfig.serverHost, NetConfig.serverPort), NetConfig.connectTimeout);
                // Later reads block for at most 60 s, then throw SocketTimeoutException.
                socket.setSoTimeout(60000);
                socket.setKeepAlive(false);
                if (socket.isConnected()) {
                    LogUtils.log("apk--SocketCtrl", "socket 建立成功！ ");
                }
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            }

            outputStream.write(b);

            outputStream.flush();

            return true;

        } catch (IOException e) {
            // On failure, the streams and socket are closed and nulled so the next send builds a
            // new connection; the caller sees false rather than an exception.
            try {
                close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            return false;
        }
    }

    public static int receive(byte[] b) throws IOException {
        // A single read returns however many bytes are available, up to b.length, or -1 at end of
        // stream; a reply longer than one read needs repeated calls.
        return inputStream.read(b);
    }

    public static int receiveSecond(byte[] b) throws IOException {
        return inputStream.read(b);

    }

    /**
     * Resetting all three fields to null is what makes send reconnect; if closing the input stream
     * throws, the later closes and resets are skipped.
     */
    public static void close() throws IOException {
        if (inputStream != null)
            inputStream.close();
        if (outputStream != null)
            outputStream.close();
        if (socket != null)
            socket.close();
        inputStream = null;
        outputStream = null;
        socket = null;
    }
}

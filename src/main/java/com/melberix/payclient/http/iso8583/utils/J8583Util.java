package com.melberix.payclient.http.iso8583.utils;

/**
 * Framing helpers for ISO 8583 messages on the wire.
 */
public class J8583Util {

    /**
     * @return the message with its length in front, as 2 bytes big-endian
     */
    public static byte[] getLength(byte[] msg) {
        byte[] out = new byte[msg.length + 2];
        out[0] = (byte) (msg.length >> 8);
        out[1] = (byte) msg.length;
        System.arraycopy(msg, 0, out, 2, msg.length);
        return out;
    }
}

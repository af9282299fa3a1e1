package com.elvotro.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Byte and hex helpers of the reader SDK: frame bytes to text for frames and logs, and the
 * date/time digits that go into a command frame.
 */
public class HexUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    /** Upper-case hex of len bytes from offset, two digits a byte, no separators. */
    public static String toHex(byte[] data, int offset, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = offset; i < offset + len; i++) {
            sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static String toHexString(byte[] data, int offset, int len) {
        return toHex(data, offset, len);
    }

    public static String bytesToHex(byte[] data, int offset, int len) {
        return toHex(data, offset, len);
    }

    public static String toAsciiString(byte[] data, int offset, int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = offset; i < offset + len; i++) {
            sb.append((char) (data[i] & 0xFF));
        }
        return sb.toString();
    }

    /** The 8 bits of b, most significant first: 0x01 gives "00000001". */
    public static String toBinaryString(byte b) {
        String bits = Integer.toBinaryString(b & 0xFF);
        return "00000000".substring(bits.length()) + bits;
    }

    /** Today as yyyyMMdd, which a command frame carries as 4 BCD bytes. */
    public static String getDateString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Now as HHmmss, which a command frame carries as 3 BCD bytes. */
    public static String getTimeString() {
        return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
    }
}

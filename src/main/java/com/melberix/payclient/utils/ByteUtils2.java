/*
 * Byte and hex helpers used for protocol frames and logging, plus a mobile-number check, a file
 * reader and an encrypt routine. encrypt pads the input to 16 characters with 'F' and packs hex
 * digits into 8 bytes with packHex. It then encrypts them through DesUtils as a hex string and
 * writes the result back into the buffer as hex characters with unpackHex. packHex and unpackHex
 * convert between ASCII hex digits and packed nibbles at given offsets; hexToBytes, bytesToHex and
 * bytesToSpacedHex do the same with strings.
 */
package com.melberix.payclient.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Pattern;

public class ByteUtils2 {
    /**
     * 函数功能: 数组连接
     */
    public static byte[] concat(byte[] a, byte... b) {
        // If one side is null, the result is a clone of the other, and both null gives null; e.g.
        // concat({1},{2,3}) gives {1,2,3}.
        if (a == null) return copyBytes(b);
        if (b == null) return copyBytes(a);
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static byte[] copyBytes(byte[] byarray) {
        return (byarray == null) ? null : byarray.clone();
    }

    /**
     * Prints each byte as two uppercase hex digits, space-separated when b is true, and trim drops
     * the trailing space; e.g. {0x0A,0xFF} with true gives "0A FF".
     */
    public static String bytesToSpacedHex(byte[] bit, boolean b){
        StringBuilder Hex = new StringBuilder("");
        for (int i=0;i<bit.length;i++){
            // Masking with 0xFF maps negative bytes into 0..255, so (byte)-1 gives "ff" rather
            // than "ffffffff".
            String thishex = Integer.toHexString(0xFF&bit[i]);
            if (thishex.length() == 1){
                thishex = "0" + thishex;
            }
            Hex.append(thishex);
            if (b) {
                Hex.append(" ");
            }
        }
        return Hex.toString().toUpperCase().trim();
    }

    /**
     * 函数功能: 字符串转为16进制
     */
    public static String stringToHex(String s) {
        // Characters are not padded to a fixed width and the digits are lowercase: 'A' gives "41",
        // while '\n' gives just "a".
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = (int) s.charAt(i);
            String s4 = Integer.toHexString(ch);
            str = str + s4;
        }
        return str;
    }

    /**
     * 验证手机号
     *
     * @param mobile 当前手机号
     * @return true 合法手机号码 ; false 非法手机号码
     */
    public static boolean isValidMobile(String mobile) {
        // Accepts 11 digits: prefix 13x, 15x except 154 (the class also excludes a comma), 180 or
        // 185–189, followed by 8 digits; a null mobile throws NullPointerException.
        String regex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
        return Pattern.compile(regex).matcher(mobile).matches();
    }


    /**
     * 函数功能: 加密
     */
    public static String encrypt(String pwdIn, String key) throws Exception {
        // Uses the platform default charset; empty input returns null, and a null pwdIn throws
        // here.
        byte[] data = pwdIn.getBytes();
        byte[] smy = new byte[8];
        int length = data.length;
        byte[] destData;

        String result = null;

        if (data == null || data.length == 0) {
            return null;
        } else {
            //不足16字节后补参考值，F
            if (length < 16) {
                // Short input is padded with 'F' to 16 characters, e.g. "1234" becomes
                // "1234FFFFFFFFFFFF", and length is set to 16.
                destData = new byte[16];
                for (int i = 0; i < destData.length; i++) {
                    if (data.length > i) {
                        destData[i] = data[i];
                    } else {
                        destData[i] = 0x46;
                    }
                }
                length = 16;

            } else {
                destData = data;
            }

            // For 16–23 characters, the last 16 hex characters (from length-16) are packed into 8
            // bytes, encrypted, and written back over the same positions; earlier characters are
            // unchanged. E.g. at length 20, characters 4–19 are replaced.
            if (length < 24) {
                packHex(smy, destData, 0, length - 16, 16);
                // DesUtils.encrypt is given and returns hex text here; hexToBytes throws if that
                // text has odd length.
                byte[] md5data = hexToBytes(DesUtils.encrypt(bytesToSpacedHex(smy, false), key));

                unpackHex(destData, md5data, length - 16, 0, 16);
            } else {
                // For 24 or more characters, characters 0–7 fill smy[0..3] and the last 8
                // characters fill smy[4..7]. The first 4 cipher bytes are written as characters
                // 8–15 and the last 4 as the final 8 characters, modifying data in place through
                // destData.
                packHex(smy, destData, 0, 8, 8);
                packHex(smy, destData, 4, length - 8, 8);

                byte[] md5hex = hexToBytes(DesUtils.encrypt(bytesToSpacedHex(smy, false), key));
                LogUtils.log("bcd加密", bytesToSpacedHex(md5hex, true));


                unpackHex(destData, md5hex, 8, 0, 8);
                unpackHex(destData, md5hex, length - 8, 4, 8);

            }

            // The output has the input's length, or 16 if it was padded, and is decoded with the
            // default charset.
            result = new String(destData);
        }


        return result;
    }

    /**
     * Characters ':' through '?' map to 10–15 via ch - '0', e.g. ';' gives 11; any other non-hex
     * byte gives 0x0F.
     */
    static byte hexCharToNibble(byte ch) {
        if (ch >= '0' && ch <= '9')
            return (byte) (ch - '0');
        else if (ch >= 'A' && ch <= 'F')
            return (byte) ((ch - 'A') + 10);
        else if (ch >= 'a' && ch <= 'f')
            return (byte) ((ch - 'a') + 10);

        if (ch > '9' && ch <= '?')
            return (byte) (ch - '0');

        // Should never get here
        return 0x0f;
    }

    /**
     * Pack hex from a string of hexadecimal characters
     *
     * @param dst    Destination to be packed
     * @param dstoff Offset to packed hex in destination
     * @param src    Source of hex characters to be packed
     * @param srcoff Offset to hex characters in source
     * @param length Number of hex characters to be packed
     */
    static void packHex(byte[] dst, byte[] src, int dstoff, int srcoff, int length) {
        int i, j;

        // Writes (length+1)/2 bytes starting at dstoff; with an odd length the last low nibble is
        // 0, e.g. "ABC" gives 0xAB, 0xC0.
        for (i = j = 0; i < (length + 1) / 2; i++) {
            dst[i + dstoff] = hexCharToNibble(src[j++ + srcoff]);
            dst[i + dstoff] = (byte) ((dst[i + dstoff] << 4) + ((j >= length) ? 0 : hexCharToNibble(src[j++ + srcoff])));
        }
    }

    /**
     * Valid only for 0–15, e.g. 10 gives 'A'; output letters are uppercase.
     */
    static byte nibbleToHexChar(byte nibble) {
        if (nibble <= 9)
            return (byte) (nibble + '0');
        else
            return (byte) (nibble + 'A' - 10);
    }

    /**
     * Writes length hex characters from (length+1)/2 source bytes; with an odd length only the
     * high nibble of the final byte is written, e.g. {0xAB} with length 2 gives "AB".
     */
    static void unpackHex(byte[] dst, byte[] src, int dstoff, int srcoff, int length) {
        int i, j;

        for (i = j = 0; i < length / 2; i++) {
            dst[j + dstoff] = (byte) ((src[i + srcoff] & 0xf0) >> 4);
            dst[j + dstoff] = nibbleToHexChar(dst[j + dstoff]);
            j++;
            dst[j + dstoff] = (byte) (src[i + srcoff] & 0x0f);
            dst[j + dstoff] = nibbleToHexChar(dst[j + dstoff]);
            j++;
        }

        if (length % 2 != 0) {
            dst[j + dstoff] = (byte) ((src[i + srcoff] & 0xf0) >> 4);
            dst[j + dstoff] = nibbleToHexChar(dst[j + dstoff]);
        }
    }

    /**
     * 函数功能: hex转字节数组
     */
    public static byte[] hexToBytes(String hex) throws Exception {
        // Throws on null or odd length; a pair that is not hex throws NumberFormatException from
        // parseInt. E.g. "0aFF" gives {0x0A, 0xFF}.
        if (hex == null)
            throw new Exception("hex string is null.");
        if (hex.length() % 2 != 0)
            throw new Exception("hex string's length must be even, actual: " + hex.length());
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0, pos = 0; i < bytes.length; i++, pos += 2)
            bytes[i] = (byte) Integer.parseInt(hex.substring(pos, pos + 2), 16);
        return bytes;
    }


    /**
     * 读取文件数据，生成字节数组
     *
     * @param path 文件路径
     * @return 文件数据的字节数组
     * @throws IOException
     */
    @SuppressWarnings("resource")
    public static byte[] readFileBytes(String path) throws IOException {
        // A missing path throws FileNotFoundException before any stream is opened.
        File file = new File(path);
        if (!file.exists()) {

            throw new FileNotFoundException(path);
        } else {
            // File length is only the initial capacity; the loop reads 1024-byte chunks until -1
            // regardless.
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                int buf_size = 1024;
                byte[] buffer = new byte[buf_size];
                int len = 0;
                while (-1 != (len = in.read(buffer, 0, buf_size))) {
                    bos.write(buffer, 0, len);
                }
                return bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                // Read errors are printed and rethrown; the finally block still closes the input,
                // and close failures are only printed.
                throw e;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                bos.close();
            }
        }
    }

    /**
     * Like hexCharToNibble, but any other character falls back to ch - '0' with no range limit,
     * e.g. 'G' gives 23.
     */
    static byte hexCharValue(byte ch) {

        if (ch >= '0' && ch <= '9')
            return (byte) (ch - '0');

        if (ch >= 'A' && ch <= 'F')
            return (byte) ((ch - 'A') + 10);


        if (ch >= 'a' && ch <= 'f')
            return (byte) ((ch - 'a') + 10);

        // Should never get here
        return (byte) (ch - '0');

    }

    /**
     * Reads only the first length bytes of src, e.g. "3F5" with length 3 gives {0x3F, 0x50}.
     */
    public static byte[] packHexBytes(byte[] src, int length) {
        int i, j;
        // 奇数长度时最后半个字节补0
        byte[] bytes = new byte[(length + 1) / 2];
        for (i = j = 0; i < (length + 1) / 2; i++) {
            bytes[i] = hexCharValue(src[j++]);
            byte t = (j >= length) ? 0 : hexCharValue(src[j++]);
            bytes[i] = (byte) ((bytes[i] << 4) + t);
        }
        return bytes;
    }

    /**
     * bytes[]转化为16进制
     *
     * @param bytes
     * @return
     */
    public static String bytesToHex(byte[] bytes) {
        // Produces the same text as bytesToSpacedHex(bytes, false), e.g. {0x0A, 0xFF} gives
        // "0AFF", but fills a char array directly instead of building a string per byte.
        char[] buf = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            char c;
            c = (char) (((bytes[i] & 0xF0) >> 4) & 0x0F);
            buf[i * 2] = c > 9 ? (char) (c + 'A' - 10) : (char) (c + '0');
            c = (char) (bytes[i] & 0x0F);
            buf[i * 2 + 1] = c > 9 ? (char) (c + 'A' - 10) : (char) (c + '0');
        }
        return new String(buf);
    }
}

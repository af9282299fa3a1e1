package com.melberix.payclient.http.iso8583;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * One ISO 8583 message format, as Iso8583Configuration reads it: the header parts (TPDU, HEAD),
 * the MTI and the fields 2 to 64, each with its map key and encoding.
 */
public class Iso8583 {

    /** Text fields (an, ans) are carried in GBK. */
    static final Charset TEXT = Charset.forName("GBK");

    final String name;
    final List<Field> header = new ArrayList<Field>();
    Field mti;
    final Field[] fields = new Field[65];

    Iso8583(String name) {
        this.name = name;
    }

    Field field(int no) throws Iso8583Exception {
        if (no < 2 || no > 64 || fields[no] == null) {
            throw new Iso8583Exception("field " + no + " is not in format " + name);
        }
        return fields[no];
    }

    /**
     * One field: n (BCD digits), z (BCD track data, digits and D), an/ans (GBK text) or b (bytes,
     * given as hex). A variable field has a BCD length prefix of 2 (LLVAR, one byte) or 3 (LLLVAR,
     * two bytes) digits counting digits for n/z and bytes otherwise; length is then the maximum.
     * Fixed BCD values are right-aligned, variable ones left-aligned, padded with 0.
     */
    static class Field {
        final String key;
        final String type;
        final int prefix;
        final int length;

        Field(String key, String type, int prefix, int length) {
            this.key = key;
            this.type = type;
            this.prefix = prefix;
            this.length = length;
        }

        boolean bcd() {
            return "n".equals(type) || "z".equals(type);
        }

        void encode(String value, ByteArrayOutputStream out) throws CodecException {
            byte[] body;
            int len;
            if (bcd()) {
                len = value.length();
                String digits = value;
                if (prefix == 0) {
                    digits = pad(value, length, '0', true);
                    if (digits.length() % 2 == 1) {
                        digits = "0" + digits;
                    }
                } else if (digits.length() % 2 == 1) {
                    digits = digits + "0";
                }
                body = toBcd(digits, "z".equals(type));
            } else if ("b".equals(type)) {
                body = hexToBytes(value);
                len = body.length;
                if (prefix == 0 && len != length) {
                    throw new CodecException(key + ": " + len + " bytes, the field holds " + length);
                }
            } else {
                body = value.getBytes(TEXT);
                len = body.length;
                if (prefix == 0 && len < length) {
                    body = pad(value, value.length() + length - len, ' ', false).getBytes(TEXT);
                }
            }
            if (len > length) {
                throw new CodecException(key + ": length " + len + " over " + length);
            }
            if (prefix > 0) {
                String l = String.valueOf(len);
                while (l.length() < prefix + prefix % 2) {
                    l = "0" + l;
                }
                out.write(toBcd(l, false), 0, (prefix + 1) / 2);
            }
            out.write(body, 0, body.length);
        }

        String decode(InputStream in) throws IOException, CodecException {
            DataInputStream din = new DataInputStream(in);
            int len = length;
            if (prefix > 0) {
                byte[] l = new byte[(prefix + 1) / 2];
                din.readFully(l);
                len = Integer.parseInt(checkDigits(bytesToHex(l)));
                if (len > length) {
                    throw new CodecException(key + ": length " + len + " over " + length);
                }
            }
            byte[] body = new byte[bcd() ? (len + 1) / 2 : len];
            din.readFully(body);
            if ("b".equals(type)) {
                return bytesToHex(body);
            }
            if (!bcd()) {
                return new String(body, TEXT);
            }
            String digits = bytesToHex(body);
            if (digits.length() > len) {
                digits = prefix == 0 ? digits.substring(1) : digits.substring(0, len);
            }
            return "z".equals(type) ? digits : checkDigits(digits);
        }

        private String pad(String value, int size, char c, boolean left) throws CodecException {
            if (value.length() > size) {
                throw new CodecException(key + ": length " + value.length() + " over " + size);
            }
            StringBuilder sb = new StringBuilder(value);
            while (sb.length() < size) {
                if (left) {
                    sb.insert(0, c);
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        private String checkDigits(String s) throws CodecException {
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                    throw new CodecException(key + ": not BCD digits: " + s);
                }
            }
            return s;
        }

        private byte[] toBcd(String digits, boolean track) throws CodecException {
            if (!track) {
                checkDigits(digits);
            }
            return hexToBytes(digits);
        }

        private byte[] hexToBytes(String hex) throws CodecException {
            if (hex.length() % 2 == 1) {
                throw new CodecException(key + ": odd hex length: " + hex);
            }
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) {
                int hi = Character.digit(hex.charAt(2 * i), 16);
                int lo = Character.digit(hex.charAt(2 * i + 1), 16);
                if (hi < 0 || lo < 0) {
                    throw new CodecException(key + ": not hex: " + hex);
                }
                b[i] = (byte) (hi << 4 | lo);
            }
            return b;
        }
    }

    static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(Character.toUpperCase(Character.forDigit(x >> 4 & 15, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(x & 15, 16)));
        }
        return sb.toString();
    }
}

package com.melberix.payclient.http.iso8583;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an ISO 8583 message into a map of field values keyed as the format names them.
 */
public class Iso8583Parser {

    /**
     * @param hasHeader whether the message starts with the header parts (TPDU, HEAD)
     * @return values by map key, MTI under "MTI" and, with a header, "TPDU" and "HEAD"
     */
    public static Map<String, String> parse(String cfgName, byte[] msg, boolean hasHeader)
            throws Iso8583Exception, CodecException {
        Iso8583 format = new Iso8583Configuration().getIso8583(cfgName);
        InputStream in = new ByteArrayInputStream(msg);
        Map<String, String> out = new HashMap<String, String>();
        try {
            if (hasHeader) {
                parseHeader(format, in, out);
            }
            out.put(format.mti.key, format.mti.decode(in));
            byte[] bitmap = new byte[8];
            new DataInputStream(in).readFully(bitmap);
            if ((bitmap[0] & 0x80) != 0) {
                throw new Iso8583Exception("secondary bitmap is not in format " + cfgName);
            }
            for (int no = 2; no <= 64; no++) {
                if ((bitmap[(no - 1) / 8] & (0x80 >> ((no - 1) % 8))) != 0) {
                    Iso8583.Field field = format.field(no);
                    out.put(field.key, field.decode(in));
                }
            }
        } catch (EOFException e) {
            throw new Iso8583Exception("message cut short after " + out.keySet());
        } catch (IOException e) {
            throw new Iso8583Exception(e.toString());
        }
        return out;
    }

    /**
     * Reads the header parts (TPDU, HEAD) from in into out.
     */
    public static void parseHeader(Iso8583 format, InputStream in, Map<String, String> out)
            throws Iso8583Exception, IOException, CodecException {
        for (Iso8583.Field part : format.header) {
            out.put(part.key, part.decode(in));
        }
    }
}

package com.melberix.payclient.http.iso8583;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeSet;

/**
 * Builds an ISO 8583 message from a map of field values keyed as the format names them.
 */
public class Iso8583Composer {

    /**
     * @param requiredFields field numbers, "3|4|11|..."
     * @param optionalFields more field numbers in the same form
     * @param mti            message type, "0200"
     * @param fields         values by map key; a listed field whose key is absent is left out
     * @param cfgName        the format, "pos"
     * @param full           false: MTI, bitmap and fields without field 64's value, the MAC
     *                       input (the full message less header and MAC);
     *                       true: the header parts (TPDU, HEAD) first and field 64 from "MAC"
     */
    public byte[] compose(String requiredFields, String optionalFields, String mti,
            Map<String, String> fields, String cfgName, boolean full) {
        Iso8583 format = new Iso8583Configuration().getIso8583(cfgName);
        TreeSet<Integer> numbers = new TreeSet<Integer>();
        for (String list : new String[] {requiredFields, optionalFields}) {
            if (list != null) {
                for (String no : list.split("\\|")) {
                    if (no.trim().length() > 0) {
                        numbers.add(Integer.valueOf(no.trim()));
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (full) {
                for (Iso8583.Field part : format.header) {
                    String value = fields.get(part.key);
                    if (value == null) {
                        throw new IllegalArgumentException("no " + part.key + " for the header");
                    }
                    part.encode(value, out);
                }
            }
            format.mti.encode(mti, out);
            byte[] bitmap = new byte[8];
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int no : numbers) {
                Iso8583.Field field = format.field(no);
                String value = fields.get(field.key);
                if (no == 64 && !full) {
                    // the MAC input: bit 64 set as it will be sent, its value left out
                } else if (value == null) {
                    continue;
                } else {
                    field.encode(value, body);
                }
                bitmap[(no - 1) / 8] |= (byte) (0x80 >> ((no - 1) % 8));
            }
            out.write(bitmap, 0, 8);
            body.writeTo(out);
            return out.toByteArray();
        } catch (CodecException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (Iso8583Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

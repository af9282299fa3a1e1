package com.melberix.payclient.http.iso8583;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.melberix.payclient.http.iso8583.utils.J8583Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class Iso8583Test {

    private static HashMap<String, String> sale() {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("TPDU", "6004100000");
        m.put("HEAD", "000000000000");
        m.put("PRO_COD", "000000");
        m.put("TTXN_AMT", "1250");
        m.put("CSEQ_NO", "000012");
        m.put("IN_MOD", "021");
        m.put("CON_MOD", "00");
        m.put("TRM_NO", "12345678");
        m.put("MERC_CD", "898100012345678");
        m.put("CCY", "156");
        m.put("RESE_PRI_60", "22000001000500");
        m.put("TRACK_2", "6222021234567890123D49121200000000000");
        m.put("PIN_DATA", "0123456789ABCDEF");
        m.put("F46", "SN001|||00000000000000|");
        m.put("MAC", "4231443639423336");
        return m;
    }

    @Test
    public void saleIsComposedAndParsedBack() throws Exception {
        String bits = "3|4|11|22|25|41|42|49|60|64";
        String opt = "14|23|26|27|30|35|36|52|53|55";
        Iso8583Composer composer = new Iso8583Composer();
        byte[] macInput = composer.compose(bits, opt, "0200", sale(), "pos", false);
        byte[] msg = composer.compose(bits, opt, "0200", sale(), "pos", true);

        // TPDU and HEAD in BCD, then MTI; field 64 (the last 8 bytes) only in the full message
        assertEquals("60041000000000000000000200", Iso8583.bytesToHex(Arrays.copyOf(msg, 13)));
        assertArrayEquals(Arrays.copyOfRange(msg, 11, msg.length - 8), macInput);
        assertEquals("B1D69B36", new String(Arrays.copyOfRange(msg, msg.length - 8, msg.length), "ASCII"));
        // bitmap: 3 4 11 22 25 35 41 42 49 52 60 64 (46 is in neither list, 14, 23... absent)
        assertEquals("3020048020C09011", Iso8583.bytesToHex(Arrays.copyOfRange(msg, 13, 21)));

        Map<String, String> back = Iso8583Parser.parse("pos", msg, true);
        assertEquals("000000001250", back.get("TTXN_AMT"));
        assertEquals("021", back.get("IN_MOD"));
        assertEquals("6222021234567890123D49121200000000000", back.get("TRACK_2"));
        assertEquals("22000001000500", back.get("RESE_PRI_60"));
        assertEquals("0200", back.get("MTI"));
        assertEquals("000000000000", back.get("HEAD"));
        assertEquals("898100012345678", back.get("MERC_CD"));
        assertEquals("0123456789ABCDEF", back.get("PIN_DATA"));
        assertEquals("4231443639423336", back.get("MAC"));
        assertFalse(back.containsKey("F46"));
        assertEquals("000012", back.get("CSEQ_NO"));

        byte[] framed = J8583Util.getLength(msg);
        assertEquals(msg.length, (framed[0] & 0xff) << 8 | (framed[1] & 0xff));
    }

    @Test
    public void variableFieldsAndBrokenMessages() throws Exception {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("CSEQ_NO", "000001");
        m.put("RESE_PRI_60", "00000001004");
        m.put("RESE_PRI_63", "CUP");
        m.put("RESE_PRI_62", "00112233");
        m.put("PAN", "6222021234567890123");
        byte[] msg = new Iso8583Composer().compose("2|11|60|62|63", "", "0800", m, "pos", false);
        // field 2: odd digit count, LLVAR prefix 19, left-aligned with a 0 pad
        assertEquals("0800" + "4020000000000016" + "1962220212345678901230" + "000001"
                + "0011000000010040" + "000400112233" + "0003435550", Iso8583.bytesToHex(msg));
        assertEquals(m.get("RESE_PRI_60"), Iso8583Parser.parse("pos", msg, false).get("RESE_PRI_60"));

        try {
            Iso8583Parser.parse("pos", Arrays.copyOf(msg, msg.length - 1), false);
            fail("cut short");
        } catch (Iso8583Exception expected) {
        }
        m.put("TTXN_AMT", "12.50");
        try {
            new Iso8583Composer().compose("4", "", "0200", m, "pos", false);
            fail("not BCD");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void fixedTextFieldsArePaddedToTheirByteLength() throws Exception {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("MERC_CD", "商户001");
        m.put("CCY", "156");
        byte[] msg = new Iso8583Composer().compose("42|49", "", "0200", m, "pos", false);
        // MTI, bitmap, 15 bytes of GBK text (two characters of two bytes each), then field 49
        assertEquals(2 + 8 + 15 + 3, msg.length);
        Map<String, String> back = Iso8583Parser.parse("pos", msg, false);
        assertEquals("商户001", back.get("MERC_CD").trim());
        assertEquals("156", back.get("CCY"));
    }
}

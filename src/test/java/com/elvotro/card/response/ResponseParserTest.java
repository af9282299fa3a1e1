package com.elvotro.card.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvotro.android.lib.ByteStrings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseParserTest {
    private static final byte[] SESSION_KEY = ByteStrings.fromHex("0123456789ABCDEFFEDCBA9876543210");
    // length 000F, command 11, response code 0000, status 00, 5 data bytes, then the X9.19 MAC
    // of 11..05 under SESSION_KEY (worked out with an outside DES implementation)
    private static final String REPLY = "000F" + "11" + "0000" + "00" + "0005" + "0102030405";

    private static byte[] hex(String s) {
        return ByteStrings.fromHex(s);
    }

    @Test
    public void parsesReplyAndChecksItsMac() {
        CardResponse ok = new ResponseParser(SESSION_KEY).parseResponse(hex(REPLY + "286F68CF"));
        assertEquals(0x11, ok.command);
        assertArrayEquals(hex("0000"), ok.responseCode);
        assertEquals(0, ok.status);
        assertArrayEquals(hex("0102030405"), ok.data);
        assertArrayEquals(hex("286F68CF"), ok.frameMac);

        assertEquals(-2, new ResponseParser(SESSION_KEY).parseResponse(hex(REPLY + "286F68CE")).status);
        // a key of 8 bytes gives another MAC (X9.9), so the same frame fails
        assertEquals(-2, new ResponseParser(hex("0123456789ABCDEF")).parseResponse(hex(REPLY + "286F68CF")).status);
    }

    @Test
    public void macIsNotCheckedForResponseCode0200OrWithoutSessionKey() {
        String reply0200 = "000F" + "11" + "0200" + "00" + "0005" + "0102030405" + "00000000";
        assertEquals(0, new ResponseParser(SESSION_KEY).parseResponse(hex(reply0200)).status);

        CardResponse noKey = new ResponseParser(null).parseResponse(hex(REPLY + "00000000"));
        assertEquals(0, noKey.status);
        assertNull(noKey.frameMac);
    }

    @Test
    public void cardFieldsSplitTracksAndKeepMacOnlyWhenItEndsTheData() {
        ResponseParser parser = new ResponseParser(null);
        // flags 28: card number cipher and clear tracks; card number, cipher, tracks 112233 FFFF 4455,
        // PIN, PSAM, terminal serial, MAC
        CardResponse r = parser.parseCardFields(2, hex("28" + "026222" + "02AABB" + "07112233FFFF4455"
                + "0199" + "0101" + "0102" + "02CAFE"), new CardResponse());
        assertArrayEquals(hex("6222"), r.cardNo);
        assertArrayEquals(hex("AABB"), r.cardNoCipher);
        assertArrayEquals(hex("112233"), r.track2);
        assertArrayEquals(hex("4455"), r.track3);
        assertNull(r.trackCipher);
        assertArrayEquals(hex("99"), r.pin);
        assertArrayEquals(hex("01"), r.psamNo);
        assertArrayEquals(hex("02"), r.terminalSerialNo);
        assertArrayEquals(hex("CAFE"), r.mac);

        // flags 00 and command 0: track cipher, no card number and no PIN; a byte after the MAC drops it
        r = parser.parseCardFields(0, hex("00" + "03C1C2C3" + "0101" + "0102" + "02CAFE" + "00"), new CardResponse());
        assertArrayEquals(hex("C1C2C3"), r.trackCipher);
        assertNull(r.track2);
        assertArrayEquals(hex("01"), r.psamNo);
        assertNull(r.mac);

        // a card number longer than the data stops the parse
        r = parser.parseCardFields(2, hex("28" + "096222" + "02AABB"), new CardResponse());
        assertNull(r.cardNo);
        assertNull(r.cardNoCipher);
    }

    @Test
    public void icCardDataTakesPanAndExpiryOutOfTheTrackLength() {
        // flags: track cipher with PAN, expiry date; IC card; track length 14 = 2 cipher + 8 PAN + 4 expiry
        CardResponse r = new ResponseParser(null).parseCardData(0, hex("00000400" + "01" + "0E" + "C1C2"
                + "6222000011112222" + "20301231" + "0009" + "0101" + "5F3400" + "00029F26"), new CardResponse());
        assertEquals(1, r.cardType);
        assertArrayEquals(hex("C1C2"), r.trackCipher);
        assertArrayEquals(hex("6222000011112222"), r.pan);
        assertArrayEquals(hex("20301231"), r.expiryDate);
        assertArrayEquals(hex("01"), r.icSequenceNo);
        assertArrayEquals(hex("5F3400"), r.cvm);
        assertArrayEquals(hex("9F26"), r.field55);
    }

    @Test
    public void onlineResultSplitsAScriptResultOf128BytesFromTheTags() {
        byte[] script = new byte[128];
        Arrays.fill(script, (byte) 0x71);
        byte[] data = hex("000000000000" + "0084" + "01" + "80" + ByteStrings.toHexString(script) + "9F2601AA");
        CardResponse r = new ResponseParser(null).parseReceiveData(data, new CardResponse());
        assertEquals(1, r.icResult);
        assertArrayEquals(script, r.icScriptResult);
        assertArrayEquals(hex("9F2601AA"), r.icDataResult);
    }

    @Test
    public void psamInfoNeedsEightAndEighteenBytes() {
        ResponseParser parser = new ResponseParser(null);
        CardResponse r = new CardResponse();
        r.data = hex("1122334455667788" + "00112233445566778899" + "02" + "5631");
        parser.parsePsamInfo(r);
        assertArrayEquals(hex("1122334455667788"), r.psamNo);
        assertArrayEquals(hex("00112233445566778899"), r.terminalSerialNo);
        assertArrayEquals("V1".getBytes(), r.version);

        r.data = hex("1122334455667788" + "0011");
        parser.parsePsamInfo(r);
        assertArrayEquals(hex("1122334455667788"), r.psamNo);
        assertNull(r.terminalSerialNo);
        assertNull(r.version);
    }
}

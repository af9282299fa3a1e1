package com.elvotro.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elvotro.android.lib.ByteStrings;
import com.elvotro.card.response.CardResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class CommandBuilderTest {

	@Test
	public void commandFrameCarriesItsLengthDateAndCidOnlyWhenFlagged() {
		CardResponse reply = new CardResponse();
		reply.data = new byte[] {1, 2, 3, 4};
		byte[] cid = {(byte) 0xC1, (byte) 0xC2};
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

		byte[] frame = new CommandBuilder().buildCommand(0x31, (byte) 0x05, new byte[] {0x01, 0, 0, 0}, cid, "KEY123", null, reply);
		String hex = ByteStrings.toHexString(frame);
		assertEquals("0002A031", hex.substring(0, 8));
		// with the 4 flag bytes of a reply, yyyyMMdd and HHmmss, the length word counts every byte after it
		assertEquals(frame.length - 6, (frame[4] & 0xFF) * 256 + (frame[5] & 0xFF));
		assertEquals("05" + "01000000" + today, hex.substring(12, 30));
		// after HHmmss and the three 01 bytes: CID, key, reply data and an empty data block
		assertEquals("02C1C2" + "064B4559313233" + "0401020304" + "00", hex.substring(42));

		byte[] noCid = new CommandBuilder().buildCommand(0x31, (byte) 0x05, new byte[] {0x02, 0, 0, 0}, cid, "KEY123", null, reply);
		assertEquals(frame.length - 2, noCid.length);
		assertEquals("00" + "064B4559313233", ByteStrings.toHexString(noCid).substring(42, 58));
	}

	@Test
	public void backFrameCodeFrom0x80TakesOneByte() {
		CardResponse reply = new CardResponse();
		reply.data = new byte[] {1, 2, 3, 4};
		byte[] frame = new CommandBuilder().buildCommand(0x31, (byte) 0x85, new byte[] {0x02, 0, 0, 0}, null, "KEY123", null, reply);
		assertEquals(frame.length - 6, (frame[4] & 0xFF) * 256 + (frame[5] & 0xFF));
		assertEquals("85" + "02000000", ByteStrings.toHexString(frame).substring(12, 22));
	}

	@Test
	public void packetPrefixesEachPayloadWithItsLength() {
		byte[] packet = new CommandBuilder().buildPacket(0x12, new byte[] {9, 8, 7, 6}, null, 0x40);
		assertArrayEquals(ByteStrings.fromHex("00020340000712040908070600"), packet);
	}
}

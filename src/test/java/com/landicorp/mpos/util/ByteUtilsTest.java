package com.landicorp.mpos.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilsTest {

	@Test
	public void hexTurnsIntoBytesAndBack() {
		byte[] bytes = ByteUtils.hexString2ByteArray("0aFF10");
		assertArrayEquals(new byte[] {0x0A, (byte) 0xFF, 0x10}, bytes);
		assertEquals("0AFF", StringUtil.bytesToHexString(bytes, 2));
	}

	@Test(expected = IllegalArgumentException.class)
	public void oddHexIsRejected() {
		ByteUtils.hexString2ByteArray("0AF");
	}
}

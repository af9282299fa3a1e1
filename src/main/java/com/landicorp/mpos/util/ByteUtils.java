package com.landicorp.mpos.util;

/**
 * Hex text to bytes.
 */
public class ByteUtils {

	/**
	 * Two hex digits, either case, make one byte: "0AFF" gives 0x0A, 0xFF. A trailing odd digit
	 * or a non-hex digit throws IllegalArgumentException.
	 */
	public static byte[] hexString2ByteArray(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length: " + hex.length());
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("not hex: " + hex.substring(2 * i, 2 * i + 2));
			}
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}
}

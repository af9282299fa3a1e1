package com.landicorp.mpos.util;

/**
 * Bytes to hex text, for the reader's logs.
 */
public class StringUtil {

	/**
	 * The first length bytes as upper-case hex, two digits a byte: 0x0A, 0xFF give "0AFF".
	 */
	public static String bytesToHexString(byte[] bytes, int length) {
		StringBuilder sb = new StringBuilder(length * 2);
		for (int i = 0; i < length; i++) {
			sb.append(Character.toUpperCase(Character.forDigit((bytes[i] >> 4) & 0x0F, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(bytes[i] & 0x0F, 16)));
		}
		return sb.toString();
	}
}

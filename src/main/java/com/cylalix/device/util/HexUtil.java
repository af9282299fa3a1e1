package com.cylalix.device.util;

import com.cylalix.ccid.ByteUtils2;

/**
 * Hex text for the device SDK, on top of ccid.ByteUtils2. Hex out is lower case (the SDK looks
 * for 'f' padding in it); hex in may be either case.
 */
public class HexUtil {

	public static String bytesToHex(byte[] bytes) {
		return bytes.length == 0 ? "" : ByteUtils2.toHex(bytes, bytes.length);
	}

	public static String bytesToHexString(byte[] bytes) {
		return bytesToHex(bytes);
	}

	public static byte[] hexToBytes(String hex) {
		return ByteUtils2.hexToBytes(hex);
	}

	public static byte[] hexStringToBytes(String hex) {
		return ByteUtils2.hexToBytes(hex);
	}

	/** "00" gives "3030". */
	public static String asciiToHex(String text) {
		return bytesToHex(text.getBytes());
	}

	/** "3132" gives "12". */
	public static String hexToString(String hex) {
		return new String(hexToBytes(hex));
	}
}

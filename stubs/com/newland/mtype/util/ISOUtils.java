// Stand-in for the Newland reader SDK (not served): hex helpers.
package com.newland.mtype.util;

public class ISOUtils {
	/** Hex text (two digits a byte) to bytes. */
	public static byte[] hex2byte(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}
}

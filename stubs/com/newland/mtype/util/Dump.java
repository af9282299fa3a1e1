// Stand-in for the Newland reader SDK (not served): byte dumps.
package com.newland.mtype.util;

public class Dump {
	/** Upper-case hex of the bytes, one space between bytes. */
	public static String getHexDump(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}

package com.cylalix.b.b;

import com.cylalix.device.util.HexUtil;

/**
 * Hex text to bytes, under the short name the app calls.
 */
public class d {

	public static byte[] a(String hex) {
		return HexUtil.hexStringToBytes(hex);
	}
}

package com.landicorp.robert.comm.util;

import java.util.List;

/**
 * Conversions for the data lists the link layer carries.
 */
public class StringUtil {

	public static byte[] ByteList2byteArray(List<Byte> list) {
		byte[] bytes = new byte[list.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = list.get(i);
		}
		return bytes;
	}
}

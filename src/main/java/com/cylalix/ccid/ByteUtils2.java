/*
 * Static byte helpers for the device protocol: hex text to and from bytes, little-endian length
 * fields, a 16-bit CRC that appendCrc writes and verifyCrc checks, and a two-byte frame header.
 * Every method works only on its arguments, except smooth, which also reads the private enabled
 * flag.
 */
package com.cylalix.ccid;

public class ByteUtils2 {
	public static String apiVersion = "2.0";// 接口版本号
	public static String buildVersion = "2.0R1018";// 编译版本号
	public static String libVersion;// 库版本号

	private static boolean enabled = true;
	private static final byte[] HEX_DIGITS = "0123456789ABCDEF".getBytes();

	private static int hexValue(char ch) {
		int hex = 0;
		if (ch >= 'a') {
			hex = ((ch - 'a' + 10) & 0xf);
		} else if (ch >= 'A') {
			hex = ((ch - 'A' + 10) & 0xf);
		} else {
			hex = ((ch - '0') & 0xf);
		}
		return hex;
	}

	/**
	 * 返回num2除num1的向上取整的值
	 */
	public static int ceilDivide(int num1, int num2) {
		// Divides as doubles and then rounds up: 7 and 2 give 4, and -7 and 2 give -3. A zero num2
		// gives Infinity or NaN, which the int cast turns into Integer.MAX_VALUE,
		// Integer.MIN_VALUE or 0.
		String str1 = String.valueOf(num1);
		String str2 = String.valueOf(num2);

		double p = Double.parseDouble(str1);
		double half = Double.parseDouble(str2);

		double c = Math.ceil(p / half);
		int ceil = (int) c;

		return ceil;
	}

	/**
	 * 将字节转化成16进制字符
	 */
	public static String toHex(byte[] input, int length) {
		// Writes two lower-case digits for each of the first length bytes, so {0x0A, 0xFF} gives
		// "0aff". Returns null when the checks fail.
		String result = null;
		if (input != null && input.length > 0 && length > 0) {
			StringBuilder sb = new StringBuilder("");
			for (int i = 0; i < length; i++) {
				String s = Integer.toHexString((int) (input[i] & 0xFF));
				if (s.length() < 2) {
					sb.append(0);
				}
				sb.append(s);
			}
			result = sb.toString();
		}
		return result;
	}

	public static String toHexRange(byte[] input, int start, int length) {
		// Uses the same encoding as toHex over input[start..start+length-1], but returns an empty
		// string rather than null when the checks fail.
		String result = "";
		if (input != null && input.length > 0 && length > 0 && start >= 0) {
			StringBuilder sb = new StringBuilder("");
			for (int i = start; i < start + length; i++) {
				String s = Integer.toHexString((int) (input[i] & 0xFF));
				if (s.length() < 2) {
					sb.append(0);
				}
				sb.append(s);
			}
			result = sb.toString();
		}
		return result;
	}

	public static short bytesToShort(byte b1, byte b2) {
		// b1 is the low byte and b2 the high byte, so 0x34, 0x12 give 0x1234. Masking b1 keeps its
		// sign bits off the high byte.
		return (short) ((b2 << 8) | b1 & 0xFF);
	}

	public static void main(String[] args) {
	}

	public static void smooth(short[] array, int start, int end) {
		if (enabled) {
			int i = start;
			// Walks upward so array[i + 1] is still the original value when it is averaged in, and
			// array[end-1] is left untouched. {4, 7, 1} over 0..3 becomes {5, 4, 1}.
			while (i < end - 1) {
				array[i] = (short) ((array[i] + array[i + 1]) >> 1);
				i++;
			}
		}
	}

	public static boolean isTagMatch(byte tag, byte[] cmd) {
		return (cmd != null && cmd.length > 2) ? tag == cmd[1] : false;
	}

	/**
	 * 数字和字符串进行转换
	 */
	public static byte[] hexToBytes(String hex) {
		// Takes the high nibble first, so "1aF0" gives {0x1A, 0xF0}. An odd last character is
		// dropped because the array size rounds down.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0, j = 0; i < result.length; i++) {
			char v1 = hex.charAt(j++);
			char v2 = hex.charAt(j++);
			int value1 = hexValue(v1) << 4;
			int value2 = hexValue(v2);
			result[i] = (byte) (value1 | value2);
		}
		return result;
	}

	public static byte[] asciiHexToBytes(byte[] s) {
		if (s.length % 2 != 0) {
			throw new IllegalArgumentException("长度不是偶数");
		}
		byte[] encodingBytes = new byte[s.length / 2];

		byte[] b = new byte[2];
		int k = 0;

		for (int i = 0; i < s.length; i += 2) {
			System.arraycopy(s, i, b, 0, 2);
			String str = new String(b);
			encodingBytes[k++] = (byte) Integer.parseInt(str, 16);
		}
		return encodingBytes;
	}

	public static byte[] wrapFrame(byte[] command, int length, byte channel) {
		byte[] result = new byte[length + 2];
		result[0] = (byte) 0xFF;// 此处写死
		result[1] = (byte) channel;
		System.arraycopy(command, 0, result, 2, length);
		return result;
	}

	/**
	 * 按小端序解析第1至3字节的长度
	 */
	public static int parseLength(byte[] command) {
		int length = 0;
		// Prints bytes 3, 2 and 1 as hex and parses them as one number: 0x10, 0x02, 0x00 give
		// "000210", which is 528. An array of fewer than five bytes gives 0.
		if (command != null && command.length > 4) {
			StringBuilder sb = new StringBuilder();
			sb.append(toHexRange(command, 3, 1));
			sb.append(toHexRange(command, 2, 1));
			sb.append(toHexRange(command, 1, 1));
			length = Integer.parseInt(sb.toString(), 16);
		}
		return length;
	}

	/**
	 * 校验末尾两字节的CRC16（低字节在前）
	 */
	public static boolean verifyCrc(byte[] bytes, int length) {
		boolean flag = false;
		if (bytes != null && bytes.length >= 2 && length >= 2
				&& length <= bytes.length) {
			// char keeps the CRC unsigned in 16 bits, so >> 8 shifts in zeros. The loop skips the
			// two stored CRC bytes, so a length of 2 expects FF FF.
			char crc16 = 0xFFFF;
			for (int i = 0; i < length - 2; i++) {
				byte bt = bytes[i];
				bt = (byte) (bt ^ (byte) (crc16 & 0xFF));
				bt = (byte) (bt ^ (bt << 4));
				crc16 = (char) (((crc16 >> 8) ^ ((bt & 0xFF) << 8)
						^ ((bt & 0xFF) << 3) ^ ((bt & 0xFF) >> 4)));
			}

			byte tail = (byte) (crc16 & 0xFF);
			byte tail2 = (byte) (crc16 >> 8);
			// Uses the same layout as appendCrc, so appendCrc(data, n) passes verifyCrc(result, n
			// + 2).
			flag = tail == bytes[length - 2] && tail2 == bytes[length - 1];
		}

		return flag;
	}

	/**
	 * 计算CRC16并追加到数据末尾（低字节在前）
	 */
	public static byte[] appendCrc(byte[] bytes, int length) {
		byte[] buffer = null;
		// Returns a new array and leaves the input as it is. Returns null for a null array or a
		// length outside 1..bytes.length.
		if (bytes != null && length <= bytes.length && length >= 1) {
			char crc16 = 0xFFFF;
			for (int i = 0; i < length; i++) {
				byte bt = bytes[i];
				bt = (byte) (bt ^ (byte) (crc16 & 0xFF));
				bt = (byte) (bt ^ (bt << 4));
				crc16 = (char) (((crc16 >> 8) ^ ((bt & 0xFF) << 8)
						^ ((bt & 0xFF) << 3) ^ ((bt & 0xFF) >> 4)));
			}
			buffer = new byte[length + 2];
			System.arraycopy(bytes, 0, buffer, 0, length);
			buffer[length] = (byte) (crc16 & 0xFF);
			buffer[length + 1] = (byte) (crc16 >> 8 & 0xFF);
		}
		return buffer;
	}
}

/*
 * Assembles outgoing device frames as byte arrays. Most builders join a fixed hex prefix, a
 * two-byte length from toHexWord, one-byte fields from toHexByte and hex-encoded payloads, then
 * upper-case the string and convert it with ByteStrings.fromHex. buildPacket instead writes bytes
 * straight into an array. The builders keep no instance state, so they can be called in any order.
 */
package com.elvotro.device;

import com.elvotro.android.util.HexUtil;
import com.elvotro.android.lib.ByteStrings;
import com.elvotro.card.response.CardResponse;

public class CommandBuilder {
	public static byte[] INIT_FRAME = ByteStrings.fromHex("00091B040000" //
			.toUpperCase());

	public static byte[] ACK_FRAME = ByteStrings.fromHex("000200040000" //
			.toUpperCase());

	/**
	 * 空数据
	 */
	public static byte[] EMPTY_FRAME = ByteStrings.fromHex("");

	public static byte[] STATUS_FRAME = ByteStrings.fromHex("000907040000" //
			.toUpperCase());

	public static byte[] NULL_FRAME_ONE = null;

	public static byte[] NULL_FRAME_TWO = null;

	public static byte[] KEY_DATA = ByteStrings.fromHex("11223344556677889900112233445566778899001122334455667788990011223344556677889900112233445566778899001122334455667788990011223344556677889900112233445566778899001122334455667788990011223344556677889900");

	public CommandBuilder() {
	}

	/**
	 * The length word counts the data plus the offset and count bytes, so three data bytes give 5,
	 * written "0005". Offset and count follow as one byte each, then the data in hex. data must be
	 * non-null.
	 */
	public byte[] buildSetFrame(int offset, int count, byte[] data) {
		StringBuffer sb = new StringBuffer("00092210");
		int dataLength = data.length + 2;
		// datalength maybe greater than 255
		String dl = toHexWord(dataLength);
		String ios = toHexByte(offset);
		String ioc = toHexByte(count);
		String io = HexUtil.toHex(data, 0, data.length);
		sb.append(dl).append(ios).append(ioc).append(io);
		return ByteStrings.fromHex(sb.toString().toUpperCase());
	}

	/**
	 * The length word counts the random number bytes, plus 2 when des is given. The bytes of the
	 * des string, in the platform default charset, are hex-encoded ahead of the random number.
	 * With 8 random bytes and a des, the length is 10, written "000a".
	 */
	public byte[] buildMessage(String des, byte[] randomNumber) {
		StringBuffer sb = new StringBuffer("00092310");
		byte[] numberBytes;
		int lengthResult = 0;
		String numberString = "";
		if (randomNumber != null) {
			numberBytes = randomNumber;
			lengthResult = numberBytes.length;
			numberString = HexUtil
					.toHex(numberBytes, 0, numberBytes.length);
		}

		if (des != null) {
			lengthResult += 2;
			byte[] desByte = des.getBytes();
			String desString = HexUtil.toHex(desByte, 0, desByte.length);
			numberString = desString + numberString;
		}
		// datalength maybe greater than 255
		String dl = toHexWord(lengthResult);
		sb.append(dl).append(numberString);
		return ByteStrings.fromHex(sb.toString().toUpperCase());
	}

	/**
	 * Builds a command frame; the CID is only included when the lowest bit of
	 * the first flag byte is set.
	 */
	public byte[] buildCommand(int serviceCode, byte backFrameCode,
			byte[] flagByte, byte[] CID, String privatekey,
			byte[] encryptData, CardResponse response) {
		StringBuffer sb = new StringBuffer("0002a0");
		sb.append(toHexByte(serviceCode));
		boolean[] sf = new boolean[8];
		int cidLength;
		char[] bites;
		// The characters of the binary string are read from last to first, so sf[0] takes the last
		// character. Only sf[0] is used, and it decides whether the CID is kept.
		bites = HexUtil.toBinaryString(flagByte[0]).toCharArray();

		for (int i = 7; i >= 0; i--) {
			if (bites[i] == '1') {
				sf[7 - i] = true;
			} else {
				sf[7 - i] = false;
			}
		}
		cidLength = 0;
		if (!sf[0]) {
			CID = null;
		}
		if (CID != null) {
			cidLength = CID.length;
		}
		// flagByte, privatekey and response are used without null checks. A null encryptData or
		// CID counts as zero length.
		int keyLength = privatekey.getBytes().length;// 密钥字符串长度
		int scl = 0;// 加密Byte数组长度
		// data length
		if (encryptData != null) {
			scl = encryptData.length;
		}
		// Declared length is the CID bytes, a constant 16, then the key, the response and the
		// encrypted data, each with one length byte. No CID, an 8-byte key, a 4-byte response and
		// no data give 0+16+1+8+1+4+1+0 = 31, written "001f".
		int tempLength = cidLength + 16 + 1 + keyLength + 1 + response.getLength() + 1 + scl;
		String ll = toHexWord(tempLength);
		String st = toHexByte(backFrameCode & 0xFF);
		String ft = HexUtil.toHex(flagByte, 0, flagByte.length);
		String td = HexUtil.getDateString();
		String te = HexUtil.getTimeString();
		String ic = toHexByte(1);
		String ip = toHexByte(1);
		String itr = toHexByte(1);
		String cl = toHexByte(cidLength);
		String cc = "";
		if (cidLength != 0) {
			cc = HexUtil.toHex(CID, 0, cidLength);
		}
		keyLength = privatekey.getBytes().length;
		String pl = toHexByte(keyLength);// 密钥长度
		String pd = HexUtil.toHex(privatekey.getBytes(), 0, privatekey
				.getBytes().length);// 密钥
		String scll = toHexByte(response.getLength());
		String dd = response.getHex();
		String el = toHexByte(scl);// length of data
		String ec = "";
		if (scl != 0) {
			ec = HexUtil.toHex(encryptData, 0, scl);// include data
		}
		sb.append(ll).append(st).append(ft).append(td).append(
				te).append(ic).append(ip).append(itr).append(cl).append(cc)
				.append(pl).append(pd).append(scll).append(dd)
				.append(el).append(ec);
		return ByteStrings.fromHex(sb.toString().toUpperCase());
	}

	/**
	 * Builds a packet: header, length, service code, then each payload
	 * preceded by its length byte.
	 */
	public byte[] buildPacket(int serviceCode, byte[] data, byte[] extra,
			int packetCode) {
		// Six header bytes, the service code byte and one length byte per payload, plus the
		// payload bytes. A null payload adds only its zero length byte.
		int length = 6 + 1 + 2;
		if (data != null) {
			length = length + data.length;
		}

		if (extra != null) {
			length = length + extra.length;
		}

		byte[] rs = new byte[length];
		rs[0] = (byte) 0x00;
		rs[1] = (byte) 0x02;
		rs[2] = (byte) 0x03;
		rs[3] = (byte) packetCode;

		// Big-endian count of the bytes after the six-byte header. With 4 data bytes and no extra,
		// length is 13, so bytes 4 and 5 are 0 and 7.
		rs[4] = (byte) ((length - 6) / 256);
		rs[5] = (byte) ((length - 6) % 256);
		rs[6] = (byte) (serviceCode);
		int indexBasic = 7;
		if (data == null) {
			rs[indexBasic] = (byte) 0;
			indexBasic = indexBasic + 1;
		} else {
			rs[indexBasic] = (byte) data.length;
			System.arraycopy(data, 0, rs, indexBasic + 1, data.length);
			indexBasic = indexBasic + 1 + data.length;
		}
		if (extra == null) {
			rs[indexBasic] = (byte) 0;
			indexBasic = indexBasic + 1;
		} else {
			rs[indexBasic] = (byte) extra.length;
			System.arraycopy(extra, 0, rs, indexBasic + 1, extra.length);
			indexBasic = indexBasic + 1 + extra.length;
		}
		return rs;
	}

	/**
	 * Two lower-case hex digits for 0 to 255, padding values under 16 with a zero: 5 gives "05"
	 * and 200 gives "c8".
	 */
	public static String toHexByte(int max) {
		if (max < 16) {
			return "0" + Integer.toHexString(max);
		} else if (max >= 16 && max < 256) {
			return Integer.toHexString(max);
		} else if (max >= 256 && max < 4096) {
			return "0" + Integer.toHexString(max);
		} else if (max >= 4096 && max < 65536) {
			return Integer.toHexString(max);
		} else
			return "数据表示超过2字节范围";
	}

	/**
	 * Four lower-case hex digits for 0 to 65535, zero-padded: 300 gives "012c".
	 */
	public static String toHexWord(int max) {
		if (max < 16) {
			return "000" + Integer.toHexString(max);
		} else if (max >= 16 && max < 256) {
			return "00" + Integer.toHexString(max);
		} else if (max >= 256 && max < 4096) {
			return "0" + Integer.toHexString(max);
		} else if (max >= 4096 && max < 65536) {
			return Integer.toHexString(max);
		} else
			return "数据表示超过2字节范围";
	}

	/**
	 * Parses the fixed six-byte frame on every call, then overwrites byte 3 with the low eight
	 * bits of status.
	 */
	public byte[] buildStatusFrame(int status) {
		byte[] rs = ByteStrings.fromHex("0003001c0000" //
				.toUpperCase());
		rs[3] = (byte) status;
		return rs;
	}
}

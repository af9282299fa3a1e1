package com.melberix.payclient.utils;

import javax.crypto.Cipher;

/**
 * 报文体加解密（报文头 HEAD 第 5 位为 1 时使用）：3DES-ECB，密钥为签到下发的数据密钥
 * （PreferenceStore 的 TDK，十六进制），不足 8 字节的倍数时补 0。
 */
public class MessageCipher {

	public byte[] encrypt(byte[] data, int len) {
		return crypt(Cipher.ENCRYPT_MODE, data, len);
	}

	public byte[] decrypt(byte[] data, int len) {
		return crypt(Cipher.DECRYPT_MODE, data, len);
	}

	private byte[] crypt(int mode, byte[] data, int len) {
		try {
			byte[] padded = new byte[(len + 7) / 8 * 8];
			System.arraycopy(data, 0, padded, 0, len);
			return DesUtils.crypt(mode, padded, ByteUtils2.hexToBytes(PreferenceStore.getString("TDK")));
		} catch (Exception e) {
			throw new IllegalStateException("no data key for the message body", e);
		}
	}
}

package com.melberix.payclient.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES / 3DES（ECB，无填充）加密，输入输出均为十六进制
 */
public class DesUtils {

	/** key 为 8 字节时用 DES，16 或 24 字节时用 3DES */
	public static String encrypt(String hexData, String hexKey) throws Exception {
		return ByteUtils2.bytesToHex(crypt(Cipher.ENCRYPT_MODE, ByteUtils2.hexToBytes(hexData), ByteUtils2.hexToBytes(hexKey)));
	}

	static byte[] crypt(int mode, byte[] data, byte[] key) throws Exception {
		Cipher cipher;
		if (key.length == 8) {
			cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "DES"));
		} else {
			byte[] k = new byte[24];
			System.arraycopy(key, 0, k, 0, 16);
			System.arraycopy(key, key.length == 24 ? 16 : 0, k, 16, 8);
			cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(k, "DESede"));
		}
		return cipher.doFinal(data);
	}
}

package com.elvotro.card.response;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The frame MAC: the data is padded with zeros to whole 8-byte blocks and chained through DES
 * (CBC, zero IV) under the key's first half; a 16-byte key then decrypts the last block under
 * its second half and encrypts it again under the first (ANSI X9.19), an 8-byte key stops after
 * the chain (X9.9). The MAC is the first 4 bytes of that block.
 */
public class CryptoUtil {

    public static byte[] calculateMac(byte[] data, byte[] key) throws Exception {
        byte[] left = new byte[8];
        System.arraycopy(key, 0, left, 0, 8);
        byte[] block = new byte[8];
        for (int i = 0; i < data.length; i += 8) {
            for (int j = 0; j < 8 && i + j < data.length; j++) {
                block[j] ^= data[i + j];
            }
            block = des(Cipher.ENCRYPT_MODE, left, block);
        }
        if (key.length >= 16) {
            byte[] right = new byte[8];
            System.arraycopy(key, 8, right, 0, 8);
            block = des(Cipher.ENCRYPT_MODE, left, des(Cipher.DECRYPT_MODE, right, block));
        }
        byte[] mac = new byte[4];
        System.arraycopy(block, 0, mac, 0, 4);
        return mac;
    }

    private static byte[] des(int mode, byte[] key, byte[] block) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "DES"));
        return cipher.doFinal(block);
    }
}

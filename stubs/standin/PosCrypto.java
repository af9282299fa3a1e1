// Stand-in crypto shared by the backend host and the card-reader stand-ins: CUP POS working keys,
// PIN blocks and MACs as the real host and readers would compute them.
package standin;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PosCrypto {

    private static final SecureRandom RANDOM = new SecureRandom();

    private PosCrypto() {
    }

    public static byte[] hex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    /** 3DES-ECB of whole 8-byte blocks under a 16-byte (double-length) or 8-byte key given as hex. */
    public static byte[] tdes(boolean encrypt, String keyHex, byte[] data) {
        byte[] k = hex(keyHex);
        byte[] k24 = new byte[24];
        for (int i = 0; i < 24; i++) {
            k24[i] = k[k.length == 8 ? i % 8 : (i < 16 ? i : i - 16)];
        }
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k24, "DESede"));
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A random double-length key, 32 hex chars. */
    public static String newKey() {
        byte[] k = new byte[16];
        RANDOM.nextBytes(k);
        return hex(k);
    }

    /** The 6-hex check value: the first 3 bytes of the key's encryption of 8 zero bytes. */
    public static String checkValue(String keyHex) {
        return hex(tdes(true, keyHex, new byte[8])).substring(0, 6);
    }

    private static byte[] panBlock(String pan) {
        String digits = pan.substring(0, pan.length() - 1);
        digits = "000000000000" + digits;
        return hex("0000" + digits.substring(digits.length() - 12));
    }

    /** ANSI X9.8 format 0 PIN block (PIN xor PAN) encrypted under the PIK, 16 hex chars. */
    public static String pinBlock(String pin, String pan, String pikHex) {
        StringBuilder sb = new StringBuilder(String.format("%02d", pin.length())).append(pin);
        while (sb.length() < 16) {
            sb.append('F');
        }
        byte[] block = hex(sb.toString());
        byte[] p = panBlock(pan);
        for (int i = 0; i < 8; i++) {
            block[i] ^= p[i];
        }
        return hex(tdes(true, pikHex, block));
    }

    /** The clear PIN in an encrypted format 0 PIN block, or null when the block is malformed. */
    public static String clearPin(String pinBlockHex, String pan, String pikHex) {
        byte[] block = tdes(false, pikHex, hex(pinBlockHex));
        byte[] p = panBlock(pan);
        for (int i = 0; i < 8; i++) {
            block[i] ^= p[i];
        }
        String s = hex(block);
        int len = Integer.parseInt(s.substring(0, 2), 16);
        if (s.charAt(0) != '0' || len < 4 || len > 12 || !s.substring(2, 2 + len).matches("\\d+")) {
            return null;
        }
        return s.substring(2, 2 + len);
    }

    /**
     * The CUP POS ECB MAC of the MAC input (MTI, bitmap, fields before 64): XOR of the zero-padded
     * 8-byte blocks, expanded to 16 hex chars; the first 8 encrypted under the MAK, XORed with the
     * last 8, encrypted again; the first 4 bytes as 8 hex chars. Returns those 8 ASCII bytes as
     * hex, the value of field 64 ("MAC").
     */
    public static String mac(byte[] input, String makHex) {
        byte[] x = new byte[8];
        for (int i = 0; i < input.length; i++) {
            x[i % 8] ^= input[i];
        }
        byte[] ascii = hex(x).getBytes();
        byte[] e = new byte[8];
        System.arraycopy(ascii, 0, e, 0, 8);
        e = tdes(true, makHex, e);
        for (int i = 0; i < 8; i++) {
            e[i] ^= ascii[8 + i];
        }
        e = tdes(true, makHex, e);
        return hex(hex(e).substring(0, 8).getBytes());
    }
}

// Stand-in for the TY card reader itself: answers the SDK's command APDUs as the reader would,
// reading standin.SimCard and computing the PIN block and MAC under the working keys loaded into it.
package com.cylalix.device.transport;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import standin.PosCrypto;
import standin.SimCard;

public class TyReader {
	/** The reader's PN; one ending in 63250 has no keypad, so the PIN is typed on the phone. */
	public static String pn = "D20063250";
	public static String serialNumber = "1402000012345678";

	private static final byte[] OK = { (byte) 0x90, 0x00 };
	private static final byte[] BAD_DATA = { 0x6A, (byte) 0x80 };
	private static final byte[] NOT_READY = { 0x69, (byte) 0x85 };
	private static final byte[] BAD_INS = { 0x6D, 0x00 };

	private String tdk, pik, mak;
	private String cardPan;

	/** The reply to one command APDU, or null when nothing comes (no card swiped). */
	byte[] process(byte[] apdu) {
		int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
		byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, apdu.length) : new byte[0];
		if (cla == 0xFE && ins == 0x01 && p2 == 0x03) {
			return reply(tlv(0x03, pn.getBytes()));
		}
		if (cla == 0xFE && ins == 0x01 && p2 == 0x06) {
			return reply(tlv(0x06, PosCrypto.hex(serialNumber)));
		}
		if (cla != 0xF0) {
			return BAD_INS;
		}
		switch (ins) {
		case 0x8A: // sub-app params: none, so the SDK keeps its default command format
			return p1 == 0x01 ? OK : BAD_INS;
		case 0xA5:
			return loadKey(p1, p2, data);
		case 0xE7:
			return readCard(data);
		case 0xE8:
			return pinBlock(p2 == 0xFF ? data : null);
		case 0xA6:
			return mac(p2 == 0x80 ? Arrays.copyOfRange(data, 2, data.length) : data);
		case 0xCD:
			return OK;
		default:
			return BAD_INS;
		}
	}

	/** P1 02/03/04 = TDK/PIK/MAK; the key comes in clear with its 3-byte check value. */
	private byte[] loadKey(int which, int shortKey, byte[] data) {
		int keyLen = shortKey == 1 ? 8 : 16;
		if (data.length < keyLen + 3) {
			return BAD_DATA;
		}
		String key = PosCrypto.hex(Arrays.copyOf(data, keyLen));
		String check = PosCrypto.hex(Arrays.copyOfRange(data, keyLen, keyLen + 3));
		if (!PosCrypto.checkValue(key).equalsIgnoreCase(check)) {
			return BAD_DATA;
		}
		if (which == 0x02) {
			tdk = key;
		} else if (which == 0x03) {
			pik = key;
		} else if (which == 0x04) {
			mak = key;
		} else {
			return BAD_DATA;
		}
		return OK;
	}

	/** Data: amount BCD6, yyMMddHHmmss BCD6, key id, timeout. */
	private byte[] readCard(byte[] data) {
		if (SimCard.pan == null) {
			return null;
		}
		cardPan = SimCard.pan;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (SimCard.ic) {
			out.write(0x01);
			String seq = SimCard.cardSeqNo == null ? "00" : SimCard.cardSeqNo;
			write(out, tlv(0x01, bcd(seq.substring(seq.length() - 2))));
			write(out, tlv(0x02, bcd(SimCard.pan)));
			write(out, tlv(0x03, withAmount(PosCrypto.hex(SimCard.icData), Arrays.copyOf(data, 6))));
			write(out, tlv(0x04, bcd(SimCard.track2)));
			write(out, tlv(0x05, bcd(SimCard.expiry)));
		} else {
			out.write(0x00);
			write(out, tlv(0x01, bcd(SimCard.pan)));
			write(out, tlv(0x02, bcd(SimCard.track2)));
			if (SimCard.track3 != null && SimCard.track3.length() > 0) {
				write(out, tlv(0x03, bcd(SimCard.track3)));
			}
			write(out, tlv(0x04, bcd(SimCard.expiry)));
			write(out, tlv(0x05, bcd(SimCard.serviceCode)));
		}
		return reply(out.toByteArray());
	}

	/** The card's chip data with the amount of this sale as 9F02 (amount, authorised). */
	private static byte[] withAmount(byte[] icData, byte[] amount) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean found = false;
		for (int k = 0; k < icData.length;) {
			int start = k;
			if ((icData[k++] & 0x1F) == 0x1F) {
				while ((icData[k++] & 0x80) != 0) {
				}
			}
			int len = icData[k++] & 0xFF;
			boolean isAmount = k - start == 3 && (icData[start] & 0xFF) == 0x9F && icData[start + 1] == 0x02;
			out.write(icData, start, k - start);
			out.write(isAmount ? amount : Arrays.copyOfRange(icData, k, k + len), 0, len);
			found |= isAmount;
			k += len;
		}
		if (!found) {
			write(out, new byte[] { (byte) 0x9F, 0x02, 0x06 });
			write(out, amount);
		}
		return out.toByteArray();
	}

	/** With the PIN field given ("0L PIN F..."), else with the PIN typed on the reader's keypad. */
	private byte[] pinBlock(byte[] pinField) {
		if (pik == null || cardPan == null) {
			return NOT_READY;
		}
		String pin = SimCard.pin;
		if (pinField != null) {
			String f = PosCrypto.hex(pinField);
			pin = f.substring(2, 2 + Integer.parseInt(f.substring(0, 2), 16));
		}
		return reply(PosCrypto.hex(PosCrypto.pinBlock(pin, cardPan, pik)));
	}

	private byte[] mac(byte[] message) {
		if (mak == null) {
			return NOT_READY;
		}
		return reply(PosCrypto.hex(PosCrypto.mac(message, mak)));
	}

	/** Digits as BCD, '=' as D, an odd count padded with F. */
	private static byte[] bcd(String digits) {
		String s = digits.replace('=', 'D');
		return PosCrypto.hex(s.length() % 2 == 0 ? s : s + "F");
	}

	private static byte[] tlv(int tag, byte[] value) {
		byte[] b = new byte[value.length + 2];
		b[0] = (byte) tag;
		b[1] = (byte) value.length;
		System.arraycopy(value, 0, b, 2, value.length);
		return b;
	}

	private static byte[] reply(byte[] data) {
		byte[] b = Arrays.copyOf(data, data.length + 2);
		b[data.length] = (byte) 0x90;
		return b;
	}

	private static void write(ByteArrayOutputStream out, byte[] b) {
		out.write(b, 0, b.length);
	}
}

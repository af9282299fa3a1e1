// Stand-in for the Newland reader SDK (not served): an ordered list of BER-TLV items (EMV tags).
package com.newland.mtype.tlv;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class TLVPackage {
	private final Map<Integer, byte[]> items = new LinkedHashMap<Integer, byte[]>();

	/** Reads concatenated BER-TLV items (multi-byte tags, 1-3 byte lengths). */
	public static TLVPackage unpack(byte[] data) {
		TLVPackage pkg = new TLVPackage();
		int i = 0;
		while (i < data.length) {
			int tag = data[i++] & 0xFF;
			if ((tag & 0x1F) == 0x1F) {
				int b;
				do {
					b = data[i++] & 0xFF;
					tag = (tag << 8) | b;
				} while ((b & 0x80) != 0);
			}
			int len = data[i++] & 0xFF;
			if (len > 0x80) {
				int n = len & 0x7F;
				len = 0;
				for (int k = 0; k < n; k++) {
					len = (len << 8) | (data[i++] & 0xFF);
				}
			}
			byte[] value = new byte[len];
			System.arraycopy(data, i, value, 0, len);
			i += len;
			pkg.append(tag, value);
		}
		return pkg;
	}

	public void append(int tag, byte[] value) {
		items.put(tag, value);
	}

	public byte[] getValue(int tag) {
		return items.get(tag);
	}

	public byte[] pack() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<Integer, byte[]> e : items.entrySet()) {
			int tag = e.getKey();
			for (int shift = 24; shift > 0; shift -= 8) {
				if ((tag >>> shift) != 0) {
					out.write((tag >>> shift) & 0xFF);
				}
			}
			out.write(tag & 0xFF);
			int len = e.getValue().length;
			if (len > 0xFF) {
				out.write(0x82);
				out.write(len >> 8);
			} else if (len > 0x7F) {
				out.write(0x81);
			}
			out.write(len & 0xFF);
			out.write(e.getValue(), 0, len);
		}
		return out.toByteArray();
	}
}

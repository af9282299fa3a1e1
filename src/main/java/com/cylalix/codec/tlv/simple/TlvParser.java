package com.cylalix.codec.tlv.simple;

import com.cylalix.ccid.ByteUtils2;

import java.util.ArrayList;
import java.util.List;

public class TlvParser {

	private byte[] tags;
	private String[] hexTags;

	public TlvParser(byte[] tags) {
		this.tags = tags;
	}

	/**
	 * EMV (BER) mode: tags of one or more bytes given as hex text, e.g. "9f26". Items carry the tag
	 * as lower-case hex; tags not in the list are skipped.
	 */
	public TlvParser(String[] hexTags) {
		this.hexTags = hexTags;
	}

	/**
	 * Tags and lengths are one byte each, so values are at most 255 bytes. Parsing stops at the
	 * first unknown tag or a truncated length or value, and returns the items read so far.
	 */
	public TlvItem[] parse(byte[] buffer) {
		if (hexTags != null) {
			return parseBer(buffer);
		}
		List<TlvItem> list = new ArrayList<TlvItem>();

		int k = 0;
		parsing:
		while (k < buffer.length) {
			byte tag = buffer[k];
			boolean matched = false;
			for (int i = 0; i < tags.length; i++) {
				if (tag == tags[i]) {
					if (k + 1 >= buffer.length) {
						break parsing;
					}
					// The & 0xFF keeps lengths 128..255 from turning negative.
					int len = buffer[++k] & 0xFF;
					if (len > buffer.length - (k + 1)) {
						break parsing;
					}
					byte[] value = new byte[len];
					System.arraycopy(buffer, k + 1, value, 0, len);

					TlvItem item = new TlvItem();
					item.setValue(value);
					item.setTag(String.valueOf(tag));
					item.setLength(len);
					list.add(item);

					// k sits on the length byte, so len + 1 lands on the next tag.
					k += len + 1;
					matched = true;
					break;
				}
			}
			if (!matched) {
				break;
			}
		}
		return list.toArray(new TlvItem[] {});
	}

	/**
	 * A tag byte with low bits 1F continues while the next byte has its high bit set; a length byte
	 * 0x81 or 0x82 is followed by one or two length bytes. Stops at a truncated item.
	 */
	private TlvItem[] parseBer(byte[] buffer) {
		List<TlvItem> list = new ArrayList<TlvItem>();
		int k = 0;
		while (k < buffer.length) {
			int start = k;
			if ((buffer[k++] & 0x1F) == 0x1F) {
				while (k < buffer.length && (buffer[k] & 0x80) != 0) {
					k++;
				}
				k++;
			}
			if (k >= buffer.length) {
				break;
			}
			String tag = ByteUtils2.toHexRange(buffer, start, k - start);
			int len = buffer[k++] & 0xFF;
			if (len == 0x81 || len == 0x82) {
				int n = len - 0x80;
				if (k + n > buffer.length) {
					break;
				}
				len = 0;
				for (int i = 0; i < n; i++) {
					len = (len << 8) | (buffer[k++] & 0xFF);
				}
			}
			if (len > buffer.length - k) {
				break;
			}
			byte[] value = new byte[len];
			System.arraycopy(buffer, k, value, 0, len);
			k += len;
			for (String t : hexTags) {
				if (t.equalsIgnoreCase(tag)) {
					TlvItem item = new TlvItem();
					item.setTag(tag);
					item.setLength(len);
					item.setValue(value);
					list.add(item);
					break;
				}
			}
		}
		return list.toArray(new TlvItem[] {});
	}

}

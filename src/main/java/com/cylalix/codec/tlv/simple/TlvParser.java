package com.cylalix.codec.tlv.simple;

import java.util.ArrayList;
import java.util.List;

public class TlvParser {

	private byte[] tags;

	public TlvParser(byte[] tags) {
		this.tags = tags;
	}

	/**
	 * Tags and lengths are one byte each, so values are at most 255 bytes. Parsing stops at the
	 * first unknown tag or a truncated length or value, and returns the items read so far.
	 */
	public TlvItem[] parse(byte[] buffer) {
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

}

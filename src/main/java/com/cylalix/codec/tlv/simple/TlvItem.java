package com.cylalix.codec.tlv.simple;

/**
 * When TlvParser fills this, tag is the decimal text of the signed tag byte (0x9F becomes "-97"),
 * or in its hex-tag mode the lower-case hex of the tag ("9f26"), and length equals value.length.
 */
public class TlvItem {
	private String tag;
	private int length;
	private byte[] value;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}

}

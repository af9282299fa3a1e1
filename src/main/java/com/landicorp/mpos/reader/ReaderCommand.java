package com.landicorp.mpos.reader;

/**
 * One command for the reader, sent as the data of one frame.
 */
public class ReaderCommand {

	private final byte[] bytes;

	public ReaderCommand(byte[] bytes) {
		this.bytes = bytes.clone();
	}

	public byte[] toBytes() {
		return bytes.clone();
	}
}

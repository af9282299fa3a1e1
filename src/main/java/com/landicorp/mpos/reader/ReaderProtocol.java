package com.landicorp.mpos.reader;

/**
 * Turns what a caller asks of the reader into the command the reader takes.
 */
public class ReaderProtocol {

	public ReaderCommand command(byte[] bytes) {
		return new ReaderCommand(bytes);
	}
}

/*
 * Builds request buffers with a 10-byte header made of type byte 0x6F and a little-endian length.
 * It also reads the little-endian length from a response whose first byte is 0x80.
 */
package com.cylalix.ccid;

import android.util.Log;

public class CcidCommand
{
	public static final int BUFFER_SIZE = 10;
	private static final String LOG_TAG = "CCID";
	public static final byte[] INIT_COMMAND = new byte[]{0x72, 0x00, 0x00, 0x00, 0x00, 0x10, 0x00, 0x00, 0x00, 0x00};
	
	static byte sequence = 0;
	
	/**
	 * 校验响应头为0x80，并按小端序解析其后4个字节的长度
	 */
	public static int parseResponse(int index, byte[] command, byte[] response) {
		// 0x80, 0x0A, 0, 0, 0 gives 10, and -1 marks a wrong head. The response needs at least
		// five bytes.
		int retval = -1;
		if (response[0] != (byte) 0x80) {
			Log.e(LOG_TAG, "Response Data Head is not 0x80!");
			return retval;
		}
		int src[] = new int[] { 0, 0, 0, 0 };
		for (int i = 0; i < 4; i++) {
			src[i] = (response[i + 1] < 0) ? response[i + 1] + 256
					: response[i + 1];
			src[i] *= (1 << (i * 8));
		}
		retval = src[0] + src[1] + src[2] + src[3];
		return retval;
	}
	
	public static byte[] buildInitCommand()
	{
    	byte[] requestCommand = new byte[CcidCommand.BUFFER_SIZE];
    	for (int i=0; i<CcidCommand.BUFFER_SIZE; i++) {
    		requestCommand[i] = 0;
    	}
    	requestCommand[0] = 0x6F;
    	return requestCommand;
	}
	
	public static byte[] buildTransferCommand( byte[] bs, int length )
	{
		// The buffer is always 1024 bytes, so only the first 10 + length bytes are meaningful and
		// length may be at most 1014. A length of 300 puts 0x2C, 0x01 in bytes 1 and 2.
		byte[] commandHead = new byte[1024];
    	commandHead[0] = 0x6F;
    	commandHead[1] = (byte)(length & 0xFF);
    	commandHead[2] = (byte)((length >> 8) & 0xFF);
    	for (int i=0; i<7; i++) {
    		commandHead[3+i] = 0;
    	}
    	System.arraycopy(bs, 0, commandHead, 10, length);
    	return commandHead;   	
	}
}

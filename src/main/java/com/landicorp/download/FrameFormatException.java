package com.landicorp.download;

import com.landicorp.liu.comm.api.CommException;

/**
 * Thrown by the download parser for bytes that break the frame format.
 */
class FrameFormatException extends CommException
{
	FrameFormatException(String message)
	{
		super(message);
	}
}

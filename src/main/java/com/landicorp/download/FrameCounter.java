package com.landicorp.download;

/**
 * Number for the next frame sent, 0 to 65535. Sending a frame stamps it with this number and
 * moves the counter 8 past it.
 */
class FrameCounter
{
	private static int frameNum;

	static synchronized int get()
	{
		return frameNum;
	}

	static synchronized void set(short num)
	{
		frameNum = num & 0xFFFF;
	}
}

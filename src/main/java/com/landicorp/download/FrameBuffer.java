package com.landicorp.download;

import com.landicorp.liu.comm.api.FrameNumber;

/**
 * The number of the frame being parsed, under the download handlers' name.
 */
class FrameBuffer extends FrameNumber
{
	int getFrameNum()
	{
		return getNumber();
	}
}

package com.landicorp.download;

import java.util.List;

/**
 * The link layer's frame, whose type the download handlers call its command.
 */
class CommData extends com.landicorp.liu.comm.api.CommData
{
	CommData(byte command, List<Byte> data)
	{
		super(command, data);
	}

	byte getCommand()
	{
		return getType();
	}
}

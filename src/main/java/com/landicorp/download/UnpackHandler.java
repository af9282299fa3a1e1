/*
 * Runs on the unpack thread and passes each byte array posted with what 2 to display.unpackData,
 * ignoring other codes; a FrameFormatException becomes an arg1 7 message for the control handler,
 * which resets the parser and may send a NAK.
 */
package com.landicorp.download;

import android.os.Handler;
import android.os.Message;

class UnpackHandler extends Handler
{
	final GridDisplayType.UnpackDataThread owner;

	UnpackHandler(GridDisplayType.UnpackDataThread unpackThread)
	{
		super();
		this.owner = unpackThread;
	}

	@Override
	public void handleMessage(Message msg)
	{
		byte data[];
		LogUtil.info("landiDownload", "UnpackDataThread handleMessage data len=:" + msg.arg1);
		switch (msg.what)
		{
			case 2:
				data = (byte[])msg.obj;

				LogUtil.info("landiDownload", "data len=" + data.length);
				try
				{
					this.owner.display.unpackData(data, data.length);
				}
				catch (FrameFormatException e)
				{
					LogUtil.error("landiDownload", e.toString());

					// report the frame format error to the control thread
					if (GridDisplayType.ctrlHandler != null)
					{
						Message format = GridDisplayType.ctrlHandler.obtainMessage();
						format.arg1 = 7;
						format.obj = null;
						format.sendToTarget();
					}
				}
				break;
			default:
				break;
		}
	}
}

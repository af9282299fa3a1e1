package com.landicorp.download;

import com.landicorp.liu.comm.api.DownloadCallback;

/**
 * Reports a download given up after too many wrong ACKs.
 */
class WrongAckErrorThread extends Thread
{
	final CtrlHandler owner;

	WrongAckErrorThread(CtrlHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		DownloadCallback listener = this.owner.owner.display.listener;
		if (listener != null)
		{
			listener.onDownloadError(8, "Download failed: the device acknowledged the wrong frame too often.");
		}
	}
}

package com.landicorp.download;

import com.landicorp.liu.comm.api.DownloadCallback;

/**
 * Reports a download ended by a message frame from the device.
 */
class MessageFrameErrorThread extends Thread
{
	final CtrlHandler owner;

	MessageFrameErrorThread(CtrlHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		DownloadCallback listener = this.owner.owner.display.listener;
		if (listener != null)
		{
			listener.onDownloadError(8, "Download failed: the device sent a message frame.");
		}
	}
}

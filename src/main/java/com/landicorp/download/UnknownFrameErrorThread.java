package com.landicorp.download;

import com.landicorp.liu.comm.api.DownloadCallback;

/**
 * Reports a download ended by a frame of unknown type.
 */
class UnknownFrameErrorThread extends Thread
{
	final CtrlHandler owner;

	UnknownFrameErrorThread(CtrlHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		DownloadCallback listener = this.owner.owner.display.listener;
		if (listener != null)
		{
			listener.onDownloadError(8, "Download failed: the device sent an unknown frame.");
		}
	}
}

package com.landicorp.download;

import com.landicorp.liu.comm.api.DownloadCallback;

/**
 * Reports a download ended by a reply timeout.
 */
class TimeoutErrorThread extends Thread
{
	final CtrlHandler owner;

	TimeoutErrorThread(CtrlHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		DownloadCallback listener = this.owner.owner.display.listener;
		if (listener != null)
		{
			listener.onDownloadError(14, "Download failed: no reply from the device in time.");
		}
	}
}

package com.landicorp.download;

import com.landicorp.liu.comm.api.DownloadCallback;

/**
 * Reports a download given up after the resends ran out.
 */
class NoAckErrorThread extends Thread
{
	final CtrlHandler owner;

	NoAckErrorThread(CtrlHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		DownloadCallback listener = this.owner.owner.display.listener;
		if (listener != null)
		{
			listener.onDownloadError(8, "Download failed: no ACK after the resends.");
		}
	}
}

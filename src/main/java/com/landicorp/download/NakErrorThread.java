package com.landicorp.download;

import com.landicorp.liu.comm.api.DownloadCallback;

/**
 * Reports a download given up after too many NAKs.
 */
class NakErrorThread extends Thread
{
	final CtrlHandler owner;

	NakErrorThread(CtrlHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		DownloadCallback listener = this.owner.owner.display.listener;
		if (listener != null)
		{
			listener.onDownloadError(8, "Download failed: the device rejected the frame too often.");
		}
	}
}

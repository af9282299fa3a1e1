package com.landicorp.download;

import com.landicorp.liu.comm.api.DownloadCallback;

/**
 * Reports a download ended by a link error.
 */
class LinkErrorThread extends Thread
{
	final CtrlHandler owner;

	LinkErrorThread(CtrlHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		DownloadCallback listener = this.owner.owner.display.listener;
		if (listener != null)
		{
			listener.onDownloadError(8, "Download failed: link error.");
		}
	}
}

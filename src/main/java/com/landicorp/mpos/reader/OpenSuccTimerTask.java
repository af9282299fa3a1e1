/*
 * Tells the open listener a timed open succeeded, then cancels the timer so OpenTimeoutWatchTask
 * does not run afterwards if it has not fired yet.
 */
package com.landicorp.mpos.reader;

import java.util.Timer;

class OpenSuccTimerTask implements Runnable {
	
	final AbstractReader.MessageHandler handler;
	private final Timer timer;
	
	OpenSuccTimerTask(AbstractReader.MessageHandler handler, Timer timer) {
		this.handler = handler;
		this.timer = timer;
	}
	
	@Override
	public void run() {
		handler.reader.openDeviceListener.openSucc();
		
		timer.cancel();
	}
}

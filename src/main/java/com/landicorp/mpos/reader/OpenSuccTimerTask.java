package com.landicorp.mpos.reader;

import java.util.Timer;

/**
 * Cancelling the timer keeps the pending timeout watch from also reporting.
 */
class OpenSuccTimerTask implements Runnable {
	
	final AbstractReader.MessageHandler reader;
	private final Timer timer;
	
	OpenSuccTimerTask(AbstractReader.MessageHandler reader, Timer timer) {
		this.reader = reader;
		this.timer = timer;
	}
	
	@Override
	public void run() {
		reader.reader.openDeviceListener.openSucc();
		
		timer.cancel();
	}
}

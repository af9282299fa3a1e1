package com.landicorp.mpos.reader;

import java.util.Timer;

/**
 * Reports the same code 17 as OpenFailNotifyTask. Cancelling the timer suppresses the timeout
 * report.
 */
class OpenFailTimerTask implements Runnable {
	
	final AbstractReader.MessageHandler reader;
	private final Timer timer;
	
	OpenFailTimerTask(AbstractReader.MessageHandler reader, Timer timer) {
		this.reader = reader;
		this.timer = timer;
	}
	
	@Override
	public void run() {
		reader.reader.openDeviceListener.onError(17, "\u6253\u5f00\u8bbe\u5907\u5931\u8d25");
		
		timer.cancel();
	}
}

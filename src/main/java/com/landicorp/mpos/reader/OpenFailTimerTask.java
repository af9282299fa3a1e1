/*
 * Reports a failed timed open to the open listener with code 17. It then cancels the open timer,
 * so the timeout watch does not run if it has not fired yet.
 */
package com.landicorp.mpos.reader;

import java.util.Timer;

class OpenFailTimerTask implements Runnable {
	
	final AbstractReader.MessageHandler handler;
	private final Timer timer;
	
	OpenFailTimerTask(AbstractReader.MessageHandler handler, Timer timer) {
		this.handler = handler;
		this.timer = timer;
	}
	
	@Override
	public void run() {
		handler.reader.openDeviceListener.onError(17, "\u6253\u5f00\u8bbe\u5907\u5931\u8d25");
		
		timer.cancel();
	}
}

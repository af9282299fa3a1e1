/*
 * Main-thread task that tells the open listener a plain open succeeded.
 */
package com.landicorp.mpos.reader;

class OpenSuccNotifyTask implements Runnable {
	
	final AbstractReader.MessageHandler handler;
	
	OpenSuccNotifyTask(AbstractReader.MessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.reader.openDeviceListener.openSucc();
	}
}

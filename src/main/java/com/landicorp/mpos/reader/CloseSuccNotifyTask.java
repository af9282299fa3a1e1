/*
 * Main-thread task, posted after a close, that reports success to the reader's close listener.
 */
package com.landicorp.mpos.reader;

class CloseSuccNotifyTask implements Runnable {
	
	final AbstractReader.MessageHandler handler;
	
	CloseSuccNotifyTask(AbstractReader.MessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.reader.closeDeviceListener.closeSucc();
	}
}

/*
 * Main-thread task that reports a failed plain open to the open listener, with code 17 and a fixed
 * message.
 */
package com.landicorp.mpos.reader;

class OpenFailNotifyTask implements Runnable {
	
	final AbstractReader.MessageHandler handler;
	
	OpenFailNotifyTask(AbstractReader.MessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.reader.openDeviceListener.onError(17, "\u6253\u5f00\u8bbe\u5907\u5931\u8d25");
	}
}

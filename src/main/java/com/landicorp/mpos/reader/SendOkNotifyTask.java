/*
 * Main-thread task that forwards the send-complete event to the reader's onSendOk hook.
 */
package com.landicorp.mpos.reader;

class SendOkNotifyTask implements Runnable {
	
	final AbstractReader.ExchangeCallback callback;
	
	SendOkNotifyTask(AbstractReader.ExchangeCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.reader.onSendOk();
	}
	
}

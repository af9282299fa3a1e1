package com.landicorp.mpos.reader;

/**
 * Runs on the main thread and leaves the timestamp queue untouched.
 */
class SendOkNotifyTask implements Runnable {
	
	final AbstractReader.ExchangeCallback reader;
	
	SendOkNotifyTask(AbstractReader.ExchangeCallback reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		reader.reader.onSendOk();
	}
	
}

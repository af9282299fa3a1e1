/*
 * Carries an exchange error code and message to the main thread. There it calls onExchangeError
 * with the oldest pending timestamp, or -1 if none is queued.
 */
package com.landicorp.mpos.reader;

class ErrorNotifyTask implements Runnable {
	
	final AbstractReader.ExchangeCallback callback;
	
	ErrorNotifyTask(AbstractReader.ExchangeCallback callback, int error, String errMessage) {
		this.callback = callback;
		this.error = error;
		this.errMessage = errMessage;
	}

	private final int error;
	private final String errMessage;
	
	@Override
	public void run() {
		callback.reader.onExchangeError(error, errMessage, callback.reader.pollTimestamp());
	}
}

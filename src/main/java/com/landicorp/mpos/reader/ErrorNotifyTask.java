package com.landicorp.mpos.reader;

/**
 * Runs on the main thread and consumes the oldest queued timestamp for the failed request.
 */
class ErrorNotifyTask implements Runnable {
	
	final AbstractReader.ExchangeCallback reader;
	
	ErrorNotifyTask(AbstractReader.ExchangeCallback reader, int error, String errMessage) {
		this.reader = reader;
		this.error = error;
		this.errMessage = errMessage;
	}

	private final int error;
	private final String errMessage;
	
	@Override
	public void run() {
		reader.reader.onExchangeError(error, errMessage, reader.reader.pollTimestamp());
	}
}

package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.MPosResultCode;

/**
 * Reports code 18 when exchangeData returns nonzero, consuming that request's timestamp.
 */
class ExchangeFailNotifyTask implements Runnable {
	
	final AbstractReader.MessageHandler reader;
	
	ExchangeFailNotifyTask(AbstractReader.MessageHandler reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		reader.reader.onExchangeError(18,
				MPosResultCode.getDescription(18), 
				reader.reader.pollTimestamp());
	}
	
}

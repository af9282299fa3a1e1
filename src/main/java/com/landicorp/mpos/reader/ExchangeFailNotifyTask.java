/*
 * Reports an exchange whose send could not start as fixed code 18, with that code's description
 * from MPosResultCode and the oldest pending timestamp.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.MPosResultCode;

class ExchangeFailNotifyTask implements Runnable {
	
	final AbstractReader.MessageHandler handler;
	
	ExchangeFailNotifyTask(AbstractReader.MessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.reader.onExchangeError(18,
				MPosResultCode.getDescription(18), 
				handler.reader.pollTimestamp());
	}
	
}

package com.landicorp.mpos.reader;

/**
 * Posted even when there was no manager to close.
 */
class CloseSuccNotifyTask implements Runnable {
	
	final AbstractReader.MessageHandler reader;
	
	CloseSuccNotifyTask(AbstractReader.MessageHandler reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		reader.reader.closeDeviceListener.closeSucc();
	}
}

package com.landicorp.mpos.reader;

/**
 * Posted only when a listener was set; the listener is read at run time.
 */
class OpenSuccNotifyTask implements Runnable {
	
	final AbstractReader.MessageHandler reader;
	
	OpenSuccNotifyTask(AbstractReader.MessageHandler reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		reader.reader.openDeviceListener.openSucc();
	}
}

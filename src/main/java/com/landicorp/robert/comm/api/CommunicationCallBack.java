package com.landicorp.robert.comm.api;

/**
 * Results of one exchange with the device. onReceive, onError and onTimeout end the exchange;
 * onProgress and onSendOK do not.
 */
public interface CommunicationCallBack {

	void onError(int code, String message);

	void onProgress(byte[] data);

	void onReceive(byte[] data);

	void onSendOK();

	void onTimeout();
}

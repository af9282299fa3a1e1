/*
 * Declares the events a device session reports to its listener: lifecycle steps, failures with an
 * error code and message, raw responses split into command code, header and data, a received
 * record with all its fields, and MeterInfo data.
 */
package com.elvotro.device;

public interface DeviceCallback {
	void onStart();

	void onSuccess();

	void onFailure();

	void onError(int errorCode, String error);

    void onResponse(int commandCode, byte[] header, byte[] data);

	void onRecordReceived(String phone, String deviceModel, String des, int statusCode,
                          int sequenceCode, int retryCode, String customerNo, String meterNo, String model,
                          String phaseBtName, String subRegisterBtName, String address, int type,
                          byte[] encryptedRecord, byte[] decryptedRecord);

	void onData(MeterInfo data);

    void onFinish();

	void onStop();

	void onCancel();

	void onReady();

	void onTimeout();

	void onRecording();

	void onDecoding();
}

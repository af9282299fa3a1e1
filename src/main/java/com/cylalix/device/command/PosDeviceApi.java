package com.cylalix.device.command;

import com.cylalix.device.sdk.SalesRecord;

import java.util.HashMap;

/**
 * The reader commands a POS device answers; AbstractPosDevice and TransactionDevice implement them
 * over the device's command APDUs.
 */
public interface PosDeviceApi {
	int getUnprintedSlipCount();

	String queryUserDefinedInfo(byte index);

	HashMap<String, String> calculateMac(Object input, byte mode, Object... randomInput);

	boolean setPrinterParam(byte cmd, int data);

	boolean printCustomSlip(byte standardCmd, Object data);

	boolean setPrinterParamText(byte cmd, String data);

	boolean printSalesSlipRecord(SalesRecord salesRecord, byte type);

	boolean updateTransKey(Object transKey);

	boolean updateUserDefinedInfo(Object info, byte index);

	boolean updateMerchantTerminalNum(String merchantTerminalNum);

	boolean[] updateWorkKeys(String tdk, String pik, String mak);

	boolean reprintSalesSlip();

	boolean updateAid(Object aid);

	boolean printSalesSlip(String salesSlipInfo);

	boolean resetPrinterParams();

	boolean updateSubAppParams(Object subAppParams);

	boolean setDeviceMac(String deviceMac);

	String getPrinterParams();

	boolean updateMainKey(Object mainKey);

	boolean setDeviceName(String deviceName);

	String getBatchFlowNum();

	String getTradeResponse(String responseData);

	boolean updateRid(Object rid);

	String getDeviceCsn();

	boolean updateBatchFlowNum(String updateData);

	String getDevicePn();

	String getSubAppParams();

	String getDeviceVersion();

	String getHardwareVersion();

	boolean isMainKeyUpdated();

	HashMap<String, String> getMerchantTerminalNum();

	int getPowerLevel();

	String getDeviceSn();

	boolean[] queryWorkKeysUpdated();

	boolean printSalesSlipDetail(String merchantName, String merchantNum, String terminalNum, String operatorNum,
			String cardNum, String cardCompanyCode, String issuerCode, String merchantCode, String transType,
			String expiryDate, String batchNum, String voucherNum, String authCode, String tradeTime, String tradeDate,
			String referenceNum, String amount, String icData, String barcode, String qrCode, String currency,
			String additionalInfo, byte type);

	HashMap<String, String> getPinBlock(String pan, byte encryptionType, Object... pinBlockInputs);

	HashMap<String, String> getSwipeCardInfo(String amount, String dateTime, byte encryption, byte encryptionType,
			Object... cardSwipeInputs);

	boolean confirmTransaction(String... display);
}

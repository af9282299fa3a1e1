package com.cylalix.device.sdk;

/**
 * One sale as printSalesSlipRecord prints it on the reader's slip printer.
 */
public class SalesRecord {
	private String merchantName;
	private String merchantNum;
	private String terminalNum;
	private String operatorNum;
	private String cardNum;
	private String cardCompanyCode;
	private String issuerCode;
	private String merchantCode;
	private String transType;
	private String expiryDate;
	private String batchNum;
	private String voucherNum;
	private String authCode;
	private String tradeTime;
	private String tradeDate;
	private String referenceNum;
	private String amount;
	private String icData;
	private String barcode;
	private String qrCode;
	private String currency;
	private String additionalInfo;

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerchantNum() {
		return merchantNum;
	}

	public String getTerminalNum() {
		return terminalNum;
	}

	public String getOperatorNum() {
		return operatorNum;
	}

	public String getCardNum() {
		return cardNum;
	}

	public String getCardCompanyCode() {
		return cardCompanyCode;
	}

	public String getIssuerCode() {
		return issuerCode;
	}

	public String getMerchantCode() {
		return merchantCode;
	}

	public String getTransType() {
		return transType;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getBatchNum() {
		return batchNum;
	}

	public String getVoucherNum() {
		return voucherNum;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public String getReferenceNum() {
		return referenceNum;
	}

	public String getAmount() {
		return amount;
	}

	public String getIcData() {
		return icData;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getQrCode() {
		return qrCode;
	}

	public String getCurrency() {
		return currency;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}
}

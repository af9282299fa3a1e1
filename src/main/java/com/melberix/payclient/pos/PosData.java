/*
 * Mutable per-transaction state shared by the POS tasks, mostly public fields filled from card
 * reads and host replies. The constructor loads the batch number, terminal number, merchant code
 * and abbreviation, sequence number and two IC version strings from PreferenceStore. The matching
 * setters write each new value back under the same key, so it survives into later instances. The
 * IC parameter and key versions use a pending/committed pair: a new version is set as pending,
 * compared with the committed one, then committed to storage.
 */
package com.melberix.payclient.pos;

import com.melberix.payclient.utils.PreferenceStore;

/**
 * 交易数据保存类
 */
public class PosData {

	public String batchFlag;
	public String responseCode;
	public String queryFlag;
	public String cardType;
	public String transCode;
	public String serviceCode;
	public String field27;
	public String customerNo;
	public String posSerial;
	public String originalTxn;
	public String merchantRef;
	public String cardHolderName;
	public String posEntryMode;
	public String posConditionMode;

	public String cardSeqNum;
	public String traceNo;
	public String retrievalRef;
	public String authCode;
	public String expiryDate;
	public String settleDate;
	public String bankName;
	public String extraData;
	public String message;
	public String pan;
	public String sepNum; // 电子卡序号
	public String lastMessage;
	public String termSeq;

	public int recvLength;

	public byte[] responseBytes;

	public String pinCap;
	public String txnAmount;
	public String txnDate;
	public String txnTime;
	public String track2Data;
	public String track3Data;
	public String pinBlockData; // 密码数据
	public String cardInfo;
	public String icData;
	public String inputMode; // 服务点输入方式码
	public String paddedAmount; // 12位交易金额（分）
	public String merchantId;
	public String feeRate; // 选择的手续费类型
	public String state; // 交易状态，撤销等流程重置
	// 签名图片：本地目录、文件名，签名板的文件信息，已上传路径列表
	public String savePath;
	public String fileName;
	public String signFilePath;
	public String signFileName;
	public long signFileSize;
	public int signPacketSize;
	public String signPaths;

	public String zeroFill = "00000000000";
	public float timeoutSeconds = 30;

	public int retryCount = 2;

	public String defaultBankName = "\u62db\u5546\u94f6\u884c";

	public String batchNo;

	private String termNo;

	private String mercCode;

	private String mercAbbr;

	public String cseqNo;
	private String maskedPan;
	public PosData() {

		batchNo = PreferenceStore.getString("Batch_No");
		termNo = PreferenceStore.getString("TRM_NO");
		mercCode = PreferenceStore.getString("MERC_CD");
		mercAbbr = PreferenceStore.getString("MERC_ABBR");
		cseqNo = PreferenceStore.getString("CSEQ_NO");

		// A stored version that is null starts at "1"; an empty stored value is kept as it is.
		icParamVersion = PreferenceStore.getString("icParaVer");
		if (icParamVersion == null) {
			// 默认从1开始
			icParamVersion = "1";
		}

		
		icPukVersion = PreferenceStore.getString("icPukVer");
		if (icPukVersion == null) {
			// 默认从1开始
			icPukVersion = "1";
		}
		
	}

	public String getBatchNo() {
		// Null or empty falls back to "000001" in memory only; the default is not written to
		// PreferenceStore.
		if (batchNo == null || batchNo.length() <= 0) {
			batchNo = "000001";
		}
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
		// Persists at once, so the next PosData constructed reads this value back.
		PreferenceStore.putString("Batch_No", batchNo);
	}

	public String getTermNo() {
		return termNo;
	}

	public void setTermNo(String termNo) {
		this.termNo = termNo;
		PreferenceStore.putString("TRM_NO", termNo);
	}

	public String getMercCode() {
		return mercCode;
	}

	public void setMercCode(String mercCode) {
		this.mercCode = mercCode;
		PreferenceStore.putString("MERC_CD", mercCode);
	}

	public String getRetrievalRef() {
		return retrievalRef;
	}

	public void setRetrievalRef(String retrievalRef) {
		this.retrievalRef = retrievalRef;
	}

	public String getMercAbbr() {
		return mercAbbr;
	}

	public void setMercAbbr(String mercAbbr) {
		this.mercAbbr = mercAbbr;
		PreferenceStore.putString("MERC_ABBR", mercAbbr);
	}

	// IC卡参数版本和公钥版本
	private String icParamVersion;
	private String pendingParamVersion;

	private String icPukVersion;
	private String pendingPukVersion;

	/**
	 * Records a version without touching storage; nothing changes until commitParamVersion.
	 */
	public void setPendingParamVersion(String pendingParamVersion) {
		this.pendingParamVersion = pendingParamVersion;
	}

	public void setPendingPukVersion(String pendingPukVersion) {
		this.pendingPukVersion = pendingPukVersion;
	}

	public String getIcParamVersion() {
		return this.icParamVersion;
	}

	/**
	 * Makes the pending version current and stores it under icParaVer. Without a prior
	 * setPendingParamVersion, the pending value is null and that becomes current.
	 */
	public void commitParamVersion() {
		this.icParamVersion = pendingParamVersion;

		PreferenceStore.putString("icParaVer", icParamVersion);
	}

	public boolean isParamVersionChanged() {
		
		// True when the committed and pending versions differ, e.g. "1" against "2".
		return !this.icParamVersion.equals(pendingParamVersion);
	}

	public String getIcPukVersion() {
		return icPukVersion;
	}

	public void commitPukVersion() {
		this.icPukVersion = pendingPukVersion;

		PreferenceStore.putString("icPukVer", icPukVersion);
	}

	public boolean isPukVersionChanged() {
		return !this.icPukVersion.equals(pendingPukVersion);
	}

	public String getCseqNo() {
		if (cseqNo == null || cseqNo.length() <= 0) {
			cseqNo = "000001";
		}
		return cseqNo;
	}

	/**
	 * Pads only values shorter than six characters: "7" becomes "000007", a seven-digit value is
	 * stored unchanged, and null or empty is stored as given.
	 */
	public void setCseqNo(String aCseqNo) {

		// 左补0至6位
		if (aCseqNo != null && aCseqNo.length() > 0) {
			int len = aCseqNo.length();
			if (len < 6) {
				for (int i = 0; i < 6 - len; i++) {
					aCseqNo = "0" + aCseqNo;
				}
			}
		}

		this.cseqNo = aCseqNo;
		PreferenceStore.putString("CSEQ_NO", aCseqNo);
	}

	public String getTraceNo() {
		return traceNo;
	}

	public String getMaskedPan() {
		return maskedPan;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	/**
	 * Keeps the first six and last four characters and masks the rest, so "1234567890123456"
	 * becomes "123456******3456". Ten or fewer characters stay unmasked, and the result goes to
	 * maskedPan, not pan.
	 */
	public void maskPan(String pan) {
		StringBuffer maskedPan = new StringBuffer();
		for (int i = 0; i < pan.length(); i++) {
			if (i > 5 && i < pan.length() - 4) {
				maskedPan.append("*");
			} else {
				maskedPan.append(pan.charAt(i));
			}
		}
		this.maskedPan = maskedPan.toString();
	}

}

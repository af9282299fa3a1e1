/*
 * Holds one trade row as a Serializable bean of String fields plus two double amounts and a
 * boolean check flag, each reached through a plain getter and setter. Fields are declared in two
 * groups, before and after the accessors, which Java treats the same. No serialVersionUID is
 * declared, so the serialization id is computed from the class's members and changes whenever any
 * field or method is added, removed or altered.
 */
package com.melberix.payclient.model;

import java.io.Serializable;

/**
 * 交易记录.
 *
 */
public class TradeInfoListItem implements Serializable{
	private String AC_DT;
	/**
	 * A double that defaults to 0.0 when never set and follows binary fraction rules: 0.1 + 0.2
	 * yields 0.30000000000000004, so sums need rounding before display.
	 */
	private double BLANCE;
	private String CRDNO;
	private String LOGNO;
	private String TXN_TM;
	private double TXN_AMT;
	private String TXN_STS;
	private String ADT_STL_STS;
	private String PID;
	private String TRDETYP;

	/**
	 * Defaults to false and, because it is not transient, is serialized along with the row data.
	 */
	private boolean isCheck;

	/**
	 * Under JavaBeans naming, this boolean getter exposes a property called check, not isCheck.
	 */
	public boolean isCheck(){
		return isCheck;
	}
	public void setCheck(boolean b){
		isCheck=b;
	}

	public String getCRDNO() {
		return CRDNO;
	}

	public void setCRDNO(String cRDNO) {
		CRDNO = cRDNO;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getTRDETYP() {
		return TRDETYP;
	}

	public void setTRDETYP(String tRDETYP) {
		TRDETYP = tRDETYP;
	}

	public double getBLANCE() {
		return BLANCE;
	}

	public void setBLANCE(double bLANCE) {
		BLANCE = bLANCE;
	}

	public String getLOGNO() {
		return LOGNO;
	}

	public void setLOGNO(String lOGNO) {
		LOGNO = lOGNO;
	}

	public String getTXN_TM() {
		return TXN_TM;
	}

	public void setTXN_TM(String tXN_TM) {
		TXN_TM = tXN_TM;
	}

	public double getTXN_AMT() {
		return TXN_AMT;
	}

	public void setTXN_AMT(double tXN_AMT) {
		TXN_AMT = tXN_AMT;
	}

	public String getADT_STL_STS() {
		return ADT_STL_STS;
	}

	public void setADT_STL_STS(String aDT_STL_STS) {
		ADT_STL_STS = aDT_STL_STS;
	}

	public String getTXN_STS() {
		return TXN_STS;
	}

	public void setTXN_STS(String tXN_STS) {
		TXN_STS = tXN_STS;
	}

	public String getAC_DT() {
		return AC_DT;
	}

	public void setAC_DT(String aC_DT) {
		AC_DT = aC_DT;
	}

	public String getTXN_PROOF_IMG() {
		return TXN_PROOF_IMG;
	}

	public void setTXN_PROOF_IMG(String tXN_PROOF_IMG) {
		TXN_PROOF_IMG = tXN_PROOF_IMG;
	}

	public String getRISK_STATUS() {
		return RISK_STATUS;
	}

	public void setRISK_STATUS(String rISK_STATUS) {
		RISK_STATUS = rISK_STATUS;
	}

	public String getMERC_ID() {
		return MERC_ID;
	}

	public void setMERC_ID(String mERC_ID) {
		MERC_ID = mERC_ID;
	}

	public String getMERC_NM() {
		return MERC_NM;
	}

	public void setMERC_NM(String mERC_NM) {
		MERC_NM = mERC_NM;
	}

	public String getADD_DATA_44() {
		return ADD_DATA_44;
	}

	public void setADD_DATA_44(String aDD_DATA_44) {
		ADD_DATA_44 = aDD_DATA_44;
	}

	public String getTRM_NO() {
		return TRM_NO;
	}

	public void setTRM_NO(String tRM_NO) {
		TRM_NO = tRM_NO;
	}

	public String getTXN_MCC_CD() {
		return TXN_MCC_CD;
	}

	public void setTXN_MCC_CD(String tXN_MCC_CD) {
		TXN_MCC_CD = tXN_MCC_CD;
	}

	private String TXN_PROOF_IMG;
	/**
	 * 风控状态
	 */
	private String RISK_STATUS;
	private String MERC_ID;
	private String MERC_NM;
	private String ADD_DATA_44;
	private String TRM_NO;
	private String TXN_MCC_CD; 

}

/*
 * Holds six String values for one list row, read and written through plain getters and setters;
 * unlike TradeInfoListItem, it does not implement Serializable.
 */
package com.melberix.payclient.model;

public class SettInfoListItem {
	private String MERC_ID;
	private String STLID;
	private String RN;
	private String STLDATE;
	/**
	 * Kept as text, so sums or numeric sorting need parsing first; compared as strings, "9" sorts
	 * after "10".
	 */
	private String STLBALENCE;
	private String STLTYPE;

	public String getMERC_ID() {
		return MERC_ID;
	}

	public void setMERC_ID(String mERC_ID) {
		MERC_ID = mERC_ID;
	}

	public String getSTLID() {
		return STLID;
	}

	public void setSTLID(String sTLID) {
		STLID = sTLID;
	}

	public String getRN() {
		return RN;
	}

	public void setRN(String rN) {
		RN = rN;
	}

	public String getSTLDATE() {
		return STLDATE;
	}

	public void setSTLDATE(String sTLDATE) {
		STLDATE = sTLDATE;
	}

	public String getSTLBALENCE() {
		return STLBALENCE;
	}

	public void setSTLBALENCE(String sTLBALENCE) {
		STLBALENCE = sTLBALENCE;
	}

	public String getSTLTYPE() {
		return STLTYPE;
	}

	public void setSTLTYPE(String sTLTYPE) {
		STLTYPE = sTLTYPE;
	}

}

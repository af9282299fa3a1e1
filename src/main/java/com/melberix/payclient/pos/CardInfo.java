/*
 * Serializable holder for what a card read yields: pan, expiry date, second-track data and PIN
 * block, each a plain String with a getter and setter and no checks.
 */
package com.melberix.payclient.pos;

import java.io.Serializable;

/**
 * 银行卡读取信息
 */
public class CardInfo implements Serializable {

	/**
	 * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String pan;

	private String expiryDate;
	
	private String track2;
	
	private String pinBlock;

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getPinBlock() {
		return pinBlock;
	}

	public void setPinBlock(String pinBlock) {
		this.pinBlock = pinBlock;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

}

// Stand-in for the Newland reader SDK (not served): tracks read from the card (ASCII bytes, '=' separator).
package com.newland.mtype.module.common.swiper;

public class SwipResult {
	private final SwipResultType rsltType;
	private final byte[] secondTrack;
	private final byte[] thirdTrack;
	private final String validDate;
	private final String serviceCode;
	private final Account account;

	public SwipResult(SwipResultType rsltType, byte[] secondTrack, byte[] thirdTrack, String validDate,
			String serviceCode, String acctNo) {
		this.rsltType = rsltType;
		this.secondTrack = secondTrack;
		this.thirdTrack = thirdTrack;
		this.validDate = validDate;
		this.serviceCode = serviceCode;
		this.account = new Account(acctNo);
	}

	public SwipResultType getRsltType() {
		return rsltType;
	}

	public byte[] getSecondTrackData() {
		return secondTrack;
	}

	public byte[] getThirdTrackData() {
		return thirdTrack;
	}

	/** Expiry, YYMM. */
	public String getValidDate() {
		return validDate;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public Account getAccount() {
		return account;
	}

	public static class Account {
		private final String acctNo;

		Account(String acctNo) {
			this.acctNo = acctNo;
		}

		public String getAcctNo() {
			return acctNo;
		}
	}
}

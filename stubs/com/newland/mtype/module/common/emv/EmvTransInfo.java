// Stand-in for the Newland reader SDK (not served): what the chip gave during an EMV transaction.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;

import java.util.List;

public class EmvTransInfo {
	private final String cardNo;
	private final String cardSequenceNumber;
	private final TLVPackage chipData;

	public EmvTransInfo(String cardNo, String cardSequenceNumber, TLVPackage chipData) {
		this.cardNo = cardNo;
		this.cardSequenceNumber = cardSequenceNumber;
		this.chipData = chipData;
	}

	/** The chip data for the given tags, in their order; tags the chip lacks are left out. */
	public TLVPackage setExternalInfoPackage(List<Integer> tags) {
		TLVPackage pkg = new TLVPackage();
		for (Integer tag : tags) {
			byte[] value = chipData.getValue(tag);
			if (value != null) {
				pkg.append(tag, value);
			}
		}
		return pkg;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardSequenceNumber() {
		return cardSequenceNumber;
	}
}

// Stand-in for the Newland reader SDK (not served): runs an EMV transaction with the simulated chip card, calling the listener on the caller's thread.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.math.BigDecimal;

import standin.SimCard;

public class EmvTransController {
	private final EmvControllerListener listener;
	private EmvTransInfo info;
	private boolean finished;

	public EmvTransController(EmvControllerListener listener) {
		this.listener = listener;
	}

	/** With a chip card (standin.SimCard), asks for the online step; a stripe-only card falls back, no card is an error. */
	public void startEmv(BigDecimal amount, long timeoutMs) {
		try {
			if (SimCard.pan == null) {
				listener.onError(this, new DeviceRTException(-3, "no card within " + timeoutMs + " ms"));
				return;
			}
			TLVPackage chip = TLVPackage.unpack(ISOUtils.hex2byte(SimCard.icData == null ? "" : SimCard.icData));
			// 9F02, the authorised amount, is the terminal's: the amount in cents as 12 BCD digits
			String cents = amount.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
			chip.append(0x9F02, ISOUtils.hex2byte(String.format("%12s", cents).replace(' ', '0')));
			info = new EmvTransInfo(SimCard.pan, SimCard.cardSeqNo, chip);
			if (!SimCard.ic) {
				listener.onFallback(info);
				return;
			}
			listener.onRequestOnline(this, info);
		} catch (Exception e) {
			listener.onError(this, e);
		}
	}

	/** Hands the host's answer to the card: approved when the response code is "00". */
	public void secondIssuance(SecondIssuanceRequest request) {
		finish("00".equals(request.getAuthorisationResponseCode()));
	}

	public void cancelEmv() {
		finish(false);
	}

	private void finish(boolean approved) {
		if (finished) {
			return;
		}
		finished = true;
		try {
			listener.onEmvFinished(approved, info);
		} catch (Exception e) {
			listener.onError(this, e);
		}
	}
}

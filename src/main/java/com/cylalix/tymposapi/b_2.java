package com.cylalix.tymposapi;

import java.util.HashMap;

/**
 * PosCallback under the short names the app implements; DeviceApi calls it as a PosCallback.
 */
public interface b_2 extends PosCallback {
	/** onActivated */
	void a(boolean bFlag);

	/** onReadyChecked */
	void b(boolean bFlag);

	/** onCardReady */
	void a();

	/** onFlagsReceived */
	void a(boolean[] bFlags);

	/** onMacReceived */
	void a(byte[] macData);

	/** onTransactionResult */
	void a(HashMap tradeData);

	@Override
	default void onActivated(boolean bFlag) {
		a(bFlag);
	}

	@Override
	default void onReadyChecked(boolean bFlag) {
		b(bFlag);
	}

	@Override
	default void onCardReady() {
		a();
	}

	@Override
	default void onFlagsReceived(boolean[] bFlags) {
		a(bFlags);
	}

	@Override
	default void onMacReceived(byte[] macData) {
		a(macData);
	}

	@Override
	default void onTransactionResult(HashMap tradeData) {
		a(tradeData);
	}
}

package com.cylalix.tymposapi;

import android.app.Application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cylalix.device.transport.TyReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;

import standin.PosCrypto;
import standin.SimCard;

/** DeviceApi driven as the app drives it, through the reader stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceApiTest {
	static final String TDK = "11111111111111112222222222222222";
	static final String PIK = "0123456789ABCDEFFEDCBA9876543210";
	static final String MAK = "89ABCDEF0123456776543210FEDCBA98";

	static class Recorder implements PosCallback {
		Boolean activated, readyChecked;
		boolean[] flags;
		byte[] mac;
		HashMap tradeData;

		public void onActivated(boolean b) { activated = b; }
		public void onReadyChecked(boolean b) { readyChecked = b; }
		public void onCardReady() { }
		public void onFlagsReceived(boolean[] b) { flags = b; }
		public void onMacReceived(byte[] b) { mac = b; }
		public void onTransactionResult(HashMap m) { tradeData = m; }
	}

	/** A working key as sign-in delivers it (key and check value), with the "00" the app appends. */
	static String keyField(String key) {
		return key + PosCrypto.checkValue(key) + "00";
	}

	private DeviceApi api;
	private Recorder callback;

	@Before
	public void setUp() {
		SimCard.useMagneticCard();
		api = new DeviceApi(RuntimeEnvironment.getApplication());
		callback = new Recorder();
		api.setCallback(callback);
	}

	@Test
	public void connectLoadKeysSwipePinAndMac() {
		assertTrue(api.connectDevice("BlueToothDevice"));
		assertTrue(api.activateDevice("00:11:22:33:44:55"));
		assertTrue(callback.activated);
		assertTrue(api.isReaderConnected());
		assertEquals(TyReader.serialNumber, api.getSerialNumber().toUpperCase());

		boolean[] loaded = api.checkFlags(keyField(TDK), keyField(PIK), keyField(MAK));
		assertArrayEquals(new boolean[] { true, true, true }, loaded);
		assertSame(loaded, callback.flags);

		HashMap card = api.startSwipe("1250", "250101120000", (byte) 0, (byte) 100, new Object[] { (byte) 0 });
		assertEquals("9000", card.get("errorCode"));
		assertEquals(SimCard.pan, card.get("cardNumber"));
		assertSame(card, callback.tradeData);

		assertEquals(PosCrypto.pinBlock("123456", SimCard.pan, PIK), api.getPinBlock("123456").toUpperCase());

		byte[] message = "0200702406C020C09A1116622202020011223344500000000000000125000001302100".getBytes();
		String mac = api.calculateMac(0, message);
		assertEquals(PosCrypto.mac(message, MAK), mac.toUpperCase());
		assertArrayEquals(PosCrypto.hex(mac), callback.mac);
		// 256 bytes and more go with P2 0x80 and a two-byte length
		byte[] longMessage = Arrays.copyOf(message, 300);
		assertEquals(PosCrypto.mac(longMessage, MAK), api.calculateMac(0, longMessage).toUpperCase());

		assertTrue(api.checkDevice());
		assertTrue(callback.readyChecked);
		assertFalse(api.isReaderConnected());
	}

	@Test
	public void keyWithWrongCheckValueIsRefused() {
		api.connectDevice("BlueToothDevice");
		api.activateDevice("00:11:22:33:44:55");
		boolean[] loaded = api.checkFlags(keyField(TDK), PIK + "00000000", keyField(MAK));
		assertArrayEquals(new boolean[] { true, false, true }, loaded);
	}
}

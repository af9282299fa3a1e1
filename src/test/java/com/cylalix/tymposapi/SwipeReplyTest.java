package com.cylalix.tymposapi;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import standin.SimCard;

/** The SDK's reading of the reader's swipe reply: APDU status, card-type byte and TLV fields. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeReplyTest {
	private DeviceApi api;
	private DeviceApiTest.Recorder callback;

	@Before
	public void connect() {
		api = new DeviceApi(RuntimeEnvironment.getApplication());
		callback = new DeviceApiTest.Recorder();
		api.setCallback(callback);
		api.connectDevice("BlueToothDevice");
		api.activateDevice("00:11:22:33:44:55");
	}

	private HashMap swipe(String amount) {
		return api.startTransaction(amount, "250101120000", (byte) 0, (byte) 100, (byte) 0);
	}

	@Test
	public void magneticCard() {
		SimCard.useMagneticCard();
		HashMap card = swipe("1250");
		assertEquals("9000", card.get("errorCode"));
		assertEquals("00", card.get("cardType"));
		// the F padding of the odd-length PAN and track is cut; '=' comes back as 'd'
		assertEquals("6222020200112233445", card.get("cardNumber"));
		assertEquals("6222020200112233445d30121010000012345", card.get("encTrack2Ex"));
		assertEquals("", card.get("encTrack3Ex"));
		assertEquals("3012", card.get("expiryDate"));
		assertEquals("101f", card.get("serviceCode"));
	}

	@Test
	public void icCard() {
		SimCard.useIcCard();
		HashMap card = swipe("1250");
		assertEquals("9000", card.get("errorCode"));
		assertEquals("01", card.get("cardType"));
		assertEquals("01", card.get("cardSeqNum"));
		assertEquals("6217000010001234567", card.get("cardNumber"));
		assertEquals("6217000010001234567d30062200000067890f", card.get("encTrack2Ex"));
		String icData = (String) card.get("icData");
		assertTrue(icData.startsWith("9F2608A1B2C3D4E5F607189F2701809F1013"));
		// the amount sent with the swipe is the chip's amount authorised
		assertTrue(icData, icData.contains("9F0206000000001250"));
	}

	@Test
	public void noCardGivesErrorCodeAndNoCardFields() {
		SimCard.useMagneticCard();
		SimCard.pan = null;
		HashMap card = swipe("1250");
		assertEquals("0011", card.get("errorCode"));
		assertNull(card.get("cardType"));
		assertNull(card.get("serviceCode"));
		assertSame(card, callback.tradeData);
	}
}

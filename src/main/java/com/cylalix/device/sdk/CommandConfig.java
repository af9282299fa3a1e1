package com.cylalix.device.sdk;

/**
 * The command format the reader reported, as the eight config bytes that
 * DefaultCommandSet.setWorkKey takes from DeviceApi.buildDeviceParams (capability, fill, encrypted,
 * pin version, fill, fill, mtag version, trade version). Until then they hold the values
 * buildDeviceParams uses when the reader has no sub-app params.
 */
public class CommandConfig {
	private static byte swipeP2Flag = 0x07;
	private static byte swipeRandomLength = 0;
	private static byte downgradeFlagLength = 0;
	private static byte pinTimeoutLength = 0;
	private static byte pinRandomLength = 0;
	private static byte macRandomLength = 0;
	private static byte batchFlowNumTag = 0x07;
	private static byte trackDataMode = 0x01;

	public static void setConfigByte1(byte b) {
		swipeP2Flag = b;
	}

	public static void setConfigByte2(byte b) {
		swipeRandomLength = b;
	}

	public static void setConfigByte3(byte b) {
		downgradeFlagLength = b;
	}

	public static void setConfigByte4(byte b) {
		pinTimeoutLength = b;
	}

	public static void setConfigByte5(byte b) {
		pinRandomLength = b;
	}

	public static void setConfigByte6(byte b) {
		macRandomLength = b;
	}

	public static void setConfigByte7(byte b) {
		batchFlowNumTag = b;
	}

	public static void setConfigByte8(byte b) {
		trackDataMode = b;
	}

	/** P2 of the swipe command; 0x42/0x44 mark a fallback swipe after an empty reply. */
	public static byte getSwipeP2Flag() {
		return swipeP2Flag;
	}

	public static void setSwipeP2Flag(byte b) {
		swipeP2Flag = b;
	}

	public static int getSwipeRandomLength() {
		return swipeRandomLength & 0xFF;
	}

	public static int getDowngradeFlagLength() {
		return downgradeFlagLength & 0xFF;
	}

	public static int getPinTimeoutLength() {
		return pinTimeoutLength & 0xFF;
	}

	public static int getPinRandomLength() {
		return pinRandomLength & 0xFF;
	}

	/** Length of the random number put before the data of a MAC command. */
	public static int getRandomNumberLength() {
		return macRandomLength & 0xFF;
	}

	/** Compared with the swipe reply's TLV tags, which the parser gives as signed bytes. */
	public static int getBatchFlowNumTag() {
		return batchFlowNumTag;
	}

	/** 0x01: the reader pads odd-length tracks with 'f', which is cut off. */
	public static int getTrackDataMode() {
		return trackDataMode & 0xFF;
	}
}

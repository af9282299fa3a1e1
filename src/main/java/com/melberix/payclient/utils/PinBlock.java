package com.melberix.payclient.utils;

/**
 * ANSI X9.8 格式的 PIN 明文块：PIN 域（0 + 长度 + PIN，补 F）与卡号域（0000 + 卡号去掉校验位的右 12 位）异或
 */
public class PinBlock {
	public PinBlock(String pin, String pan) {
	}

	/** 返回 16 位十六进制的 PIN 块 */
	public String buildPinBlockHex(String pin, String pan) {
		StringBuilder pinField = new StringBuilder(String.format("%02d", pin.length())).append(pin);
		while (pinField.length() < 16) {
			pinField.append('F');
		}
		String digits = pan.substring(0, pan.length() - 1);
		String panField = "0000" + digits.substring(Math.max(0, digits.length() - 12));
		while (panField.length() < 16) {
			panField = panField.substring(0, 4) + "0" + panField.substring(4);
		}
		StringBuilder block = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			block.append(Integer.toHexString(Character.digit(pinField.charAt(i), 16) ^ Character.digit(panField.charAt(i), 16)));
		}
		return block.toString().toUpperCase();
	}
}

package com.landicorp.mpos.reader.model;

/**
 * Texts for the result codes the reader reports.
 */
public class MPosResultCode {

	public static String getDescription(int code) {
		switch (code) {
		case 3:
			return "\u6253\u5f00\u8bbe\u5907\u8d85\u65f6";
		case 14:
			return "\u7b49\u5f85\u8bbe\u5907\u54cd\u5e94\u8d85\u65f6";
		case 17:
			return "\u6253\u5f00\u8bbe\u5907\u5931\u8d25";
		case 18:
			return "\u53d1\u9001\u6570\u636e\u5931\u8d25";
		default:
			return "\u672a\u77e5\u9519\u8bef:" + code;
		}
	}
}

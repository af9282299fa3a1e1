package com.cylalix.device.error;

/**
 * 意图参数错误码
 * 
 * */
public interface IntentErrorCodes {

	/** intent 错误，出现这个错误，一般为传入意图有误或者不完整 */
	public static final String intentError = "INTENT_ERROR";

}

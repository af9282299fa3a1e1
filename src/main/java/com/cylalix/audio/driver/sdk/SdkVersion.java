package com.cylalix.audio.driver.sdk;

/**
 * Dovila SDK 版本号。
 */
public class SdkVersion {
	
	/**
	 * Not read by DovilaSdk.getSdkVersion, which asks AudioEngine instead.
	 */
	public static final String SDK_VERSION = "V1.00.00.R3430";
	
}

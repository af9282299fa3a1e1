/*
 * Holds this SDK's version string as a compile-time constant.
 */
package com.cylalix.audio.driver.dovila4;

public class DovilaVersion {
	// SDK 版本号
	public static final String SDK_VERSION = "V1.00.00.R3430"; 
}

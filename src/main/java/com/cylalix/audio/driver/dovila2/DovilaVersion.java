/*
 * Holds the SDK version string as one compile-time constant.
 */
package com.cylalix.audio.driver.dovila2;

/**
 * 此类标记了本SDK的版本号。
 * */
public class DovilaVersion {
	public static final String VERSION = "V1.00.00.R3430";
}

/*
 * Holds the driver's version string as one public constant.
 */
package com.cylalix.audio.driver.dovila3;

public class DovilaVersion
{
	public static final String VERSION ="V1.00.00.R3430";
}

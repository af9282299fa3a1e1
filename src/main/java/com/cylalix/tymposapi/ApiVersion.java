/*
 * Holds the version string that DeviceApi.getVersion returns.
 */
package com.cylalix.tymposapi;

public class ApiVersion
{
	public static final String VERSION = "V1.00.00.R4225";
}

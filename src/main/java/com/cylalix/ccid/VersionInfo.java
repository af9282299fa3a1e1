/*
 * Holds the version string of the ccid package as a constant.
 */
package com.cylalix.ccid;

public class VersionInfo
{
	public static final String VERSION = "V1.00.00.R3430";
}

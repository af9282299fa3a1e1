/*
 * Holds the library version string as a single constant.
 */
package com.cylalix.audio.driver.IV;

public class VersionInfo
{
    public static final String VERSION = "V1.00.00.R3430";
}

package com.cylalix.audio.driver.sdk2;

/**
 * Description:
 *             版本控制
 */
public class VersionInfo {
    /** The version name of the SDK **/
    public static final String VERSION = "V1.00.00.R3430";
}

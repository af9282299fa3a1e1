package com.cylalix.device.sdk;

/**
 * Title: VersionInfo
 * Description: Version info of device SDK
 *
 */
public class VersionInfo {
    /**
     * current version of the library
     */
    public static final String version = "V1.00.00.R4323";

}

/*
 * Holds the build code that also ends the string DovilaConfig.getVersion returns.
 */
package com.cylalix.audio.config.dovila2;

public class VersionInfo {
    public static final String VERSION_CODE = "B1172";
}

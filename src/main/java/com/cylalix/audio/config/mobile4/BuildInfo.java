/*
 * Holds the build identifier for this configuration package as a constant string.
 */
package com.cylalix.audio.config.mobile4;

public class BuildInfo {
	public static final String BUILD_ID = "B1172";
}

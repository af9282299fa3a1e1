/*
 * Holds the build identifier that getVersion appends to its version string.
 */
package com.cylalix.audio.config.mobile2;

public class BuildInfo {
	public static final String BUILD_ID = "B1172";
}

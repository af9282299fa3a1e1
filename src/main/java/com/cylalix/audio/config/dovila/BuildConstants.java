/*
 * Holds the build identifier as one public static constant string.
 */
package com.cylalix.audio.config.dovila;

public class BuildConstants
{
	public static final String buildId = "B1172";
}

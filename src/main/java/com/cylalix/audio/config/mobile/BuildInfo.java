/*
 * Build code string that getVersion appends to its fixed version prefix.
 */
package com.cylalix.audio.config.mobile;

public class BuildInfo {

    public static final String BUILD_CODE = "B1172";

}

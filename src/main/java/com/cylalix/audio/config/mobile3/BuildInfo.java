/*
 * Holds the build tag that identifies this configuration library build.
 */
package com.cylalix.audio.config.mobile3;

public class BuildInfo
{
    
    public static final String BUILD = "B1172";
}

/*
 * Holds a fixed SDK version string as a public compile-time constant.
 */
package com.cylalix.audio.driver.dovila;

public class SdkVersion {

    public static final String VERSION = "V1.00.00.R3430";

}

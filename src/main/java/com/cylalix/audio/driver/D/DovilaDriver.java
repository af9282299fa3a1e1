package com.cylalix.audio.driver.D;

import com.cylalix.audio.driver.dovila.DovilaSDKInterface;

/**
 * The D family's driver under the name the connector uses; all its members are the static ones of
 * DovilaSDKInterface.
 */
public class DovilaDriver extends DovilaSDKInterface {
}

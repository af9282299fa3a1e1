package com.cylalix.audio.driver.core.D;

/**
 * The D family's engine under the name DovilaConfig uses; all its members are the static ones of
 * driver.core.dovila.DovilaCore.
 */
public class DovilaCore extends com.cylalix.audio.driver.core.dovila.DovilaCore {
}

/*
 * Device command type whose only method returns an array of boolean flags.
 */
package com.cylalix.device.command;

public interface FlagsReader extends DeviceCommand {
    boolean[] readFlags();
}

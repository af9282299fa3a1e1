/*
 * Device command type whose only method takes no input and returns a String.
 */
package com.cylalix.device.command;

public interface VersionReader extends DeviceCommand {
    String readVersion();
}

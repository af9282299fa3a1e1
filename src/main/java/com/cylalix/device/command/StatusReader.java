/*
 * Device command type whose only method returns an int.
 */
package com.cylalix.device.command;

public interface StatusReader extends DeviceCommand {
    int readStatus();
}

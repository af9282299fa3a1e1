/*
 * Device command type whose only method turns one byte into a String.
 */
package com.cylalix.device.command;

public interface ByteConverter extends DeviceCommand {
    String convert(byte b);
}

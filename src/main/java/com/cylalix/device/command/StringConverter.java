/*
 * Device command type whose only method maps one String to another String.
 */
package com.cylalix.device.command;

public interface StringConverter extends DeviceCommand {
    String convert(String str);
}

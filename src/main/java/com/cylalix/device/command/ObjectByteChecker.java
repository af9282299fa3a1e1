/*
 * Device command type that checks an object together with a byte, returning boolean.
 */
package com.cylalix.device.command;

public interface ObjectByteChecker extends DeviceCommand {
    boolean check(Object obj, byte b);
}

/*
 * Device command type that writes one object and returns a boolean.
 */
package com.cylalix.device.command;

public interface ObjectWriter extends DeviceCommand {
    boolean write(Object obj);
}

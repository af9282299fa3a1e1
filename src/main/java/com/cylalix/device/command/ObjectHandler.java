/*
 * Device command type that handles one object and returns a boolean.
 */
package com.cylalix.device.command;

public interface ObjectHandler extends DeviceCommand {
    boolean handle(Object obj);
}

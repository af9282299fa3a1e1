/*
 * Device command type that connects using one object and returns a boolean.
 */
package com.cylalix.device.command;

public interface ObjectConnector extends DeviceCommand {
    boolean connect(Object obj);
}

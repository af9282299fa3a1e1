/*
 * Device command type that checks one object and returns a boolean.
 */
package com.cylalix.device.command;

public interface ObjectChecker extends DeviceCommand {
    boolean check(Object obj);
}

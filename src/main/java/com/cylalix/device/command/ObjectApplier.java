/*
 * Device command type that applies one object and reports success as a boolean.
 */
package com.cylalix.device.command;

public interface ObjectApplier extends DeviceCommand {
    boolean apply(Object obj);
}

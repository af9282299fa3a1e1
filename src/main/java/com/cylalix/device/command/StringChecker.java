/*
 * Has the same check(String) signature as StringChecker2 and StringChecker3, but is a separate
 * type.
 */
package com.cylalix.device.command;

public interface StringChecker extends DeviceCommand {
    boolean check(String str);
}

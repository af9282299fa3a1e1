/*
 * Has the same check(String) signature as StringChecker and StringChecker3, but is a separate
 * type.
 */
package com.cylalix.device.command;

public interface StringChecker2 extends DeviceCommand {
    boolean check(String str);
}

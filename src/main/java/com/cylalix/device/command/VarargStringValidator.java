/*
 * Device command type that validates any number of strings and returns one boolean.
 */
package com.cylalix.device.command;

public interface VarargStringValidator extends DeviceCommand {
    boolean validate(String... strArr);
}

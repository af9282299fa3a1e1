/*
 * Device command type that verifies one String and returns a boolean.
 */
package com.cylalix.device.command;

public interface StringVerifier extends DeviceCommand {
    boolean verify(String str);
}

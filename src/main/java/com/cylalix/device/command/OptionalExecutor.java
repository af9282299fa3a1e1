/*
 * Device command type that executes with a string, a byte and varargs, returning a map.
 */
package com.cylalix.device.command;

import java.util.HashMap;

public interface OptionalExecutor extends DeviceCommand {
    HashMap<String, String> execute(String str, byte b, Object... objArr);
}

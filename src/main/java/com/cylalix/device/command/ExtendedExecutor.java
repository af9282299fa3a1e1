/*
 * Device command type that executes with an object, a byte and varargs, returning a string map.
 */
package com.cylalix.device.command;

import java.util.HashMap;

public interface ExtendedExecutor extends DeviceCommand {
    HashMap<String, String> execute(Object obj, byte b, Object... objArr);
}

/*
 * Device command type that executes with two strings, two bytes and varargs, returning a map.
 */
package com.cylalix.device.command;

import java.util.HashMap;

public interface TripleParamExecutor extends DeviceCommand {
    HashMap<String, String> execute(String str, String str2, byte b, byte b2, Object... objArr);
}

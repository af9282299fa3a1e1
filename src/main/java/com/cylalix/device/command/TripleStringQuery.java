/*
 * Device command type that takes three strings and returns a boolean array.
 */
package com.cylalix.device.command;

public interface TripleStringQuery extends DeviceCommand {
    boolean[] query(String str, String str2, String str3);
}

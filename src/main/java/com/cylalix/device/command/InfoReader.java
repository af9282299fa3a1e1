/*
 * Device command type whose only method returns a String-to-String HashMap.
 */
package com.cylalix.device.command;

import java.util.HashMap;

public interface InfoReader extends DeviceCommand {
    HashMap<String, String> readInfo();
}

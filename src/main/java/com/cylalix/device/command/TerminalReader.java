/*
 * Device command type whose only method takes no input and returns a String.
 */
package com.cylalix.device.command;

public interface TerminalReader extends DeviceCommand {
    String readTerminal();
}

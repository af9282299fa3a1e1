/*
 * Device command type whose only method reports readiness as a boolean.
 */
package com.cylalix.device.command;

public interface ReadyChecker extends DeviceCommand {
    boolean isReady();
}

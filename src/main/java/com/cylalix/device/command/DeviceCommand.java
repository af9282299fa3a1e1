/*
 * Empty marker supertype that the single-method command interfaces in this package extend.
 */
package com.cylalix.device.command;

public interface DeviceCommand {
}

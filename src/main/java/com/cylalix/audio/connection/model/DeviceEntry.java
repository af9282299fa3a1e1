package com.cylalix.audio.connection.model;

/**
 * One source of the device list as read: its name and its XML text.
 */
public class DeviceEntry {
    public final String name;
    public final byte[] data;

    public DeviceEntry(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}

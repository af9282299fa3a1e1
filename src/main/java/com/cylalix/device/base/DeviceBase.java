package com.cylalix.device.base;

/**
 * 设备基础类
 */
public interface DeviceBase {
}

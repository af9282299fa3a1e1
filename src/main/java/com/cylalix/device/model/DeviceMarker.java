package com.cylalix.device.model;

public interface DeviceMarker {}

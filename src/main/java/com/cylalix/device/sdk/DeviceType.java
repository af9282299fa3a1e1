package com.cylalix.device.sdk;

/**
 * Title: DeviceType
 * Description: Define defaults device type supported by library
 *
 */
public enum DeviceType
{
	/**
	 * Bluetooth device type
	 */
    BT_DEVICE,
    
    /**
     * Audio device type
     */
    AUDIO_DEVICE,
    
    /**
     * USB device type
     */
    USB_DEVICE
}

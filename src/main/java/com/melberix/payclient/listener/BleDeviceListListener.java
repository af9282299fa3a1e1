package com.melberix.payclient.listener;

import com.dynamicode.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;

/**
 * Receives the readers found by a bluetooth scan (SFsdkManager hands them on).
 */
public interface BleDeviceListListener {

    void onDeviceListListener(List<DcBleDevice> deviceList);
}

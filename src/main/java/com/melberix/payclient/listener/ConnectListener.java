package com.melberix.payclient.listener;

import java.util.Map;

/**
 * Receives the outcome of connecting to a reader and the reader's device info (SFsdkManager hands them on).
 */
public interface ConnectListener {

    void onDeviceConntect();

    void onConnectedFailed();

    void onReturnDeviceInfo(Map<String, String> deviceInfo);
}

package com.melberix.payclient.newland.controller;

import android.content.Context;

import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.external.me11.ME11SwipResult;

import java.util.concurrent.TimeUnit;

/**
 * The app's controller over the reader SDK (audio ME11 and bluetooth ME3x readers).
 */
public interface DeviceController {

    /** Chooses the reader: driver class name, how to reach it, and who hears when the link closes. */
    void init(Context context, String driverName, DeviceConnParams params,
              DeviceEventListener<ConnectionCloseEvent> listener);

    void connect();

    DeviceManager.DeviceConnState getDeviceConnState();

    DeviceInfo getDeviceInfo();

    /** Closes the link. */
    void destroy();

    String getCurrentDriverVersion();

    /** The linked reader, or null while not connected. */
    Device getDevice();

    void clearScreen();

    /** Audio reader only: waits for a swipe or a chip card; null on timeout. */
    ME11SwipResult swipCard_me11(byte[] dateTime, long timeout, TimeUnit unit);

    /** Runs the EMV transaction on the inserted chip card, reporting to the listener. */
    void getIcSecondTrack(String amount, String msg, long timeout, TimeUnit unit, TransferListener listener);

    /** Encrypts with the working key in the reader (the PIN block under the PIN key). */
    byte[] encrypt(WorkingKey key, byte[] data);

    /** The 8-byte MAC of the message under the MAC key. */
    byte[] caculateMac(byte[] data);

    /** Loads a clear working key; the reader refuses it when the check value does not match. */
    void updateWorkingKey(WorkingKeyType type, byte[] key, byte[] checkValue);

    /** Battery level in percent. */
    int getPowerLevel();
}

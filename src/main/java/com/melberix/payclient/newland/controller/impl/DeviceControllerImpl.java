package com.melberix.payclient.newland.controller.impl;

import android.content.Context;

import com.melberix.payclient.newland.controller.DeviceController;
import com.melberix.payclient.newland.controller.TransferListener;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.external.me11.ME11External;
import com.newland.mtype.module.external.me11.ME11SwipResult;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * The one controller over the reader SDK, shared by the audio and bluetooth screens.
 */
public class DeviceControllerImpl implements DeviceController {

    /** Working-key slots: the PIN screens encrypt with WorkingKey(2), the track reads name WorkingKey(4). */
    private static final int PIN_KEY_INDEX = 2;
    private static final int MAC_KEY_INDEX = 3;
    private static final int DATA_KEY_INDEX = 4;

    public static DeviceManager deviceManager;

    private static DeviceControllerImpl instance;

    private DeviceControllerImpl() {
    }

    public static synchronized DeviceController getInstance() {
        if (instance == null) {
            instance = new DeviceControllerImpl();
        }
        return instance;
    }

    @Override
    public synchronized void init(Context context, String driverName, DeviceConnParams params,
                                  DeviceEventListener<ConnectionCloseEvent> listener) {
        if (deviceManager == null) {
            deviceManager = new DeviceManager();
        }
        deviceManager.init(context, driverName, params, listener);
    }

    @Override
    public void connect() {
        manager().connect();
    }

    @Override
    public DeviceManager.DeviceConnState getDeviceConnState() {
        return deviceManager == null ? DeviceManager.DeviceConnState.NOT_INIT : deviceManager.getDeviceConnState();
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return device().getDeviceInfo();
    }

    @Override
    public void destroy() {
        if (deviceManager != null) {
            deviceManager.disconnect();
        }
    }

    @Override
    public String getCurrentDriverVersion() {
        return manager().getDriverVersion();
    }

    @Override
    public Device getDevice() {
        return deviceManager == null ? null : deviceManager.getDevice();
    }

    @Override
    public void clearScreen() {
        device().clearScreen();
    }

    @Override
    public ME11SwipResult swipCard_me11(byte[] dateTime, long timeout, TimeUnit unit) {
        ME11External me11 = (ME11External) module(ModuleType.EXTERNAL_ME11);
        return me11.swipCard(dateTime, timeout, unit);
    }

    @Override
    public void getIcSecondTrack(String amount, String msg, long timeout, TimeUnit unit, TransferListener listener) {
        EmvModule emv = (EmvModule) module(ModuleType.COMMON_EMV);
        emv.getEmvTransController(listener).startEmv(new BigDecimal(amount), unit.toMillis(timeout));
    }

    @Override
    public byte[] encrypt(WorkingKey key, byte[] data) {
        return pinInput().encrypt(key, data);
    }

    @Override
    public byte[] caculateMac(byte[] data) {
        return pinInput().calcMac(new WorkingKey(MAC_KEY_INDEX), data);
    }

    @Override
    public void updateWorkingKey(WorkingKeyType type, byte[] key, byte[] checkValue) {
        int index;
        switch (type) {
            case PININPUT:
                index = PIN_KEY_INDEX;
                break;
            case MAC:
                index = MAC_KEY_INDEX;
                break;
            default:
                index = DATA_KEY_INDEX;
                break;
        }
        pinInput().loadWorkingKey(type, index, key, checkValue);
    }

    @Override
    public int getPowerLevel() {
        return device().getPowerLevel();
    }

    private DeviceManager manager() {
        if (deviceManager == null) {
            throw new DeviceRTException(-1, "controller not initialised");
        }
        return deviceManager;
    }

    private Device device() {
        Device device = manager().getDevice();
        if (device == null) {
            throw new DeviceRTException(-2, "device not connected");
        }
        return device;
    }

    private Module module(ModuleType type) {
        Module module = device().getStandardModule(type);
        if (module == null) {
            throw new DeviceRTException(-3, "the reader has no " + type);
        }
        return module;
    }

    private PinInput pinInput() {
        return (PinInput) module(ModuleType.COMMON_PININPUT);
    }
}

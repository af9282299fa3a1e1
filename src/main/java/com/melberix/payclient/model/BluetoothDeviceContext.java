package com.melberix.payclient.model;

/**
 * 搜索到的蓝牙设备：名称和地址，按地址判断是否同一台设备
 */
public class BluetoothDeviceContext {
    public String name;
    public String address;

    public BluetoothDeviceContext(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BluetoothDeviceContext && address != null
                && address.equals(((BluetoothDeviceContext) o).address);
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }
}

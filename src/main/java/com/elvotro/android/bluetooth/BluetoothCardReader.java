package com.elvotro.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.elvotro.android.lib.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * The bluetooth reader: finds readers (DeviceFoundReceiver), connects to one over SPP and sends
 * it command frames (BluetoothConnection). Replies and link events reach the given Handler as
 * BluetoothConnection posts them (what 2 = reply as hex, 6 = link state, ...).
 */
public class BluetoothCardReader {
    Logger2 logger = Logger2.getLogger(BluetoothCardReader.class);
    /** Addresses of the unbonded readers found since the last startDiscovery. */
    final List<String> discoveredDevices = new ArrayList<>();
    private final Context context;
    private final BluetoothAdapter adapter;
    private final BluetoothConnection connection;
    private final DeviceFoundReceiver deviceFoundReceiver = new DeviceFoundReceiver(this);

    public BluetoothCardReader(Context context, Handler handler) {
        this.context = context;
        adapter = BluetoothAdapter.getDefaultAdapter();
        connection = new BluetoothConnection(context, handler);
        connection.startSession();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(deviceFoundReceiver, filter);
    }

    public boolean startDiscovery() {
        discoveredDevices.clear();
        return adapter.startDiscovery();
    }

    public List<String> getDiscoveredDevices() {
        return discoveredDevices;
    }

    public void connect(String address) {
        connection.connectTo(adapter.getRemoteDevice(address));
    }

    public void send(byte[] frame) {
        connection.writeToAllDevices(frame);
    }

    public void close() {
        adapter.cancelDiscovery();
        context.unregisterReceiver(deviceFoundReceiver);
        connection.unregisterAclReceiver();
        connection.terminate();
    }
}

/*
 * Collects the addresses of devices found during discovery into the owner's discoveredDevices.
 * Only devices that are not bonded are kept, and an address already present is skipped, so each
 * address is stored once. The discovery-finished broadcast is matched but takes no action.
 */
package com.elvotro.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceFoundReceiver extends BroadcastReceiver {
    BluetoothCardReader owner;

    DeviceFoundReceiver(BluetoothCardReader owner){
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the bluetoothDevice object from the Intent
            BluetoothDevice bluetoothDevice =intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            owner.logger.debug("找到一个蓝牙设备  "+bluetoothDevice.getName()+"--"+bluetoothDevice.getAddress());
            // indexOf compares against the stored address strings, so repeated ACTION_FOUND
            // broadcasts for the same device add nothing.
            if(bluetoothDevice.getBondState()!=BluetoothDevice.BOND_BONDED&&owner.discoveredDevices.indexOf(bluetoothDevice.getAddress())==-1){
                owner.logger.debug("找到一个蓝牙设备  "+bluetoothDevice.getName()+"--"+bluetoothDevice.getAddress());
                if(bluetoothDevice.getName()!=null&& bluetoothDevice.getName().length()>5) {
                    bluetoothDevice.getName().substring(0, 4);
                }
                owner.discoveredDevices.add(bluetoothDevice.getAddress());

            }

        }
        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

        }
    }
}

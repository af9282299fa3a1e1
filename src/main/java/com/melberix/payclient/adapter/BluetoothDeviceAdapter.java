/*
 * Backs a device-picker list with the Bluetooth devices handed to it, showing each as a
 * name-and-address row built from the listitem_device layout. Devices come in through addDevice
 * and the chosen one is read back by position with getDeviceAt. Neither addDevice nor clearDevices
 * refreshes the list, so the caller must call notifyDataSetChanged after them.
 */
package com.melberix.payclient.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;

import java.util.ArrayList;

public class BluetoothDeviceAdapter extends BaseAdapter {
	private ArrayList<BluetoothDevice> devices;
	private LayoutInflater inflater;
	private Activity activity;

	public BluetoothDeviceAdapter(Activity activity) {
		super();
		this.activity = activity;
		devices = new ArrayList<BluetoothDevice>();
		inflater = this.activity.getLayoutInflater();
	}

	/**
	 * Skips a device already listed; BluetoothDevice equality compares hardware addresses, so
	 * repeated sightings of one device give a single row.
	 */
	public void addDevice(BluetoothDevice device) {
		if (!devices.contains(device)) {
			devices.add(device);
		}
	}

	public BluetoothDevice getDeviceAt(int position) {
		return devices.get(position);
	}

	public void clearDevices() {
		devices.clear();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int i) {
		return devices.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		DeviceViewHolder viewHolder;
		// General ListView optimization code.
		if (view == null) {
			view = inflater.inflate(R.layout.listitem_device, null);
			viewHolder = new DeviceViewHolder();
			viewHolder.addressView = (TextView) view
					.findViewById(R.id.device_address);
			viewHolder.nameView = (TextView) view
					.findViewById(R.id.device_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (DeviceViewHolder) view.getTag();
		}

		BluetoothDevice device = devices.get(i);
		String deviceName = device.getName();
		// A device may report no name (null) or an empty one; both fall back to a fixed
		// placeholder so the row is never blank.
		if (deviceName != null && deviceName.length() > 0)
			viewHolder.nameView.setText(deviceName);
		else
			viewHolder.nameView.setText("Unknown device");
		viewHolder.addressView.setText(device.getAddress());

		return view;
	}

	class DeviceViewHolder {
		TextView nameView;
		TextView addressView;
	}
}

/*
 * Backs a device-picker list with DcBleDevice objects, showing each as a name-and-address row from
 * the listitem_device layout. Devices arrive through addDevice and are read back by position with
 * getDeviceAt. addDevice and clearDevices change the list without refreshing it, so the caller
 * must call notifyDataSetChanged afterwards.
 */
package com.melberix.payclient.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dynamicode.p27.lib.bluetooth4.DcBleDevice;
import com.mishuapay.merchantandroidclient.R;

import java.util.ArrayList;

public class DcBleDeviceAdapter extends BaseAdapter {
	private ArrayList<DcBleDevice> devices;
	private LayoutInflater inflater;
	private Activity activity;

	public DcBleDeviceAdapter(Activity activity) {
		super();
		this.activity = activity;
		this.devices = new ArrayList<DcBleDevice>();
		this.inflater = this.activity.getLayoutInflater();
	}

	/**
	 * Duplicates are found with ArrayList.contains, which uses DcBleDevice's equals; without an
	 * equals override only the identical object counts as already present.
	 */
	public void addDevice(DcBleDevice device) {
		if (!devices.contains(device)) {
			devices.add(device);
		}
	}

	public DcBleDevice getDeviceAt(int position) {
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
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DcBleDeviceViewHolder viewHolder;
		// General ListView optimization code.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_device, null);
			viewHolder = new DcBleDeviceViewHolder();
			viewHolder.addressView = (TextView) convertView.findViewById(R.id.device_address);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.device_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DcBleDeviceViewHolder) convertView.getTag();
		}

		// Both text views are set on every call, so a recycled row keeps no text from the device
		// it showed before.
		DcBleDevice device = devices.get(position);
		String deviceName = device.getDeviceName();
		// A missing or empty device name falls back to a fixed placeholder.
		if (deviceName != null && deviceName.length() > 0)
			viewHolder.nameView.setText(deviceName);
		else
			viewHolder.nameView.setText("Unknown device");
		viewHolder.addressView.setText(device.getAddress());

		return convertView;
	}

	class DcBleDeviceViewHolder {
		TextView nameView;
		TextView addressView;
	}
}

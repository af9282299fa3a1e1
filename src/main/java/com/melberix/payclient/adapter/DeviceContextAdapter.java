/*
 * Backs a device-picker list with BluetoothDeviceContext entries, one name-and-address row each
 * from the listitem_device layout. Entries are added with addDevice and fetched by position with
 * getDeviceAt. addDevice and clearDevices do not refresh the list, so the caller must call
 * notifyDataSetChanged after them.
 */
package com.melberix.payclient.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.model.BluetoothDeviceContext;

import java.util.ArrayList;

public class DeviceContextAdapter extends BaseAdapter {
	private ArrayList<BluetoothDeviceContext> devices;
	private LayoutInflater inflater;
	private Activity activity;

	public DeviceContextAdapter(Activity activity) {
		super();
		this.activity = activity;
		devices = new ArrayList<BluetoothDeviceContext>();
		inflater = this.activity.getLayoutInflater();
	}

	/**
	 * Relies on BluetoothDeviceContext's equals, through contains, to drop an entry already
	 * listed; without an equals override only the identical object is rejected.
	 */
	public void addDevice(BluetoothDeviceContext device) {
		if (!devices.contains(device)) {
			devices.add(device);
		}
	}

	public BluetoothDeviceContext getDeviceAt(int position) {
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

		DeviceContextViewHolder viewHolder;
		// General ListView optimization code.
		if (view == null) {
			view = inflater.inflate(R.layout.listitem_device, null);
			viewHolder = new DeviceContextViewHolder();
			viewHolder.addressView = (TextView) view
					.findViewById(R.id.device_address);
			viewHolder.nameView = (TextView) view
					.findViewById(R.id.device_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (DeviceContextViewHolder) view.getTag();
		}

		// Both text views are rebound on every call so a recycled row shows nothing of the
		// previous entry.
		BluetoothDeviceContext device = devices.get(i);
		String deviceName = device.getName();
		// Null and empty names both show a fixed placeholder.
		if (deviceName != null && deviceName.length() > 0)
			viewHolder.nameView.setText(deviceName);
		else
			viewHolder.nameView.setText("Unknown device");
		viewHolder.addressView.setText(device.getAddress());

		return view;
	}

	class DeviceContextViewHolder {
		TextView nameView;
		TextView addressView;
	}
}

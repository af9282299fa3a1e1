package com.landicorp.robert.comm.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.liu.comm.api.BluetoothCommManager;
import com.landicorp.liu.comm.api.DownloadCallback;

import java.util.List;

/**
 * A link to one device. getInstance picks the manager for a channel; the instance methods return
 * 0 on success.
 */
public abstract class CommunicationManagerBase {

	public enum CommunicationMode {
		MODE_MASTERSLAVE, MODE_DUPLEX
	}

	public interface DeviceSearchListener {
		void discoverOneDevice(DeviceInfo device);

		void discoverComplete();
	}

	private static SearchReceiver searchReceiver;

	public static CommunicationManagerBase getInstance(DeviceInfo.DeviceCommunicationChannel channel,
			Context context) {
		return BluetoothCommManager.getInstance();
	}

	/**
	 * Runs a Bluetooth discovery for searchTimeout ms and reports each device found. Only the
	 * Bluetooth channel exists, so the BLE and USB flags change nothing.
	 */
	public static synchronized void searchDevices(DeviceSearchListener listener, boolean searchBLE,
			boolean searchUsb, long searchTimeout, Context context) {
		stopSearchDevices();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			listener.discoverComplete();
			return;
		}
		searchReceiver = new SearchReceiver(context, listener);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(searchReceiver, filter);
		adapter.startDiscovery();
		new Handler(Looper.getMainLooper()).postDelayed(searchReceiver, searchTimeout);
	}

	public static synchronized void stopSearchDevices() {
		if (searchReceiver != null) {
			searchReceiver.run();
		}
	}

	/**
	 * Hands found devices to the listener; run() ends the search once.
	 */
	static class SearchReceiver extends BroadcastReceiver implements Runnable {
		private final Context context;
		private final DeviceSearchListener listener;
		private boolean done;
		private boolean started;

		SearchReceiver(Context context, DeviceSearchListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void onReceive(Context c, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device != null && !done) {
					listener.discoverOneDevice(new DeviceInfo(device.getAddress(),
							DeviceInfo.DeviceCommunicationChannel.BLUETOOTH));
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())) {
				started = true;
			} else if (started) {
				run();
			}
		}

		@Override
		public void run() {
			synchronized (CommunicationManagerBase.class) {
				if (done) {
					return;
				}
				done = true;
				if (searchReceiver == this) {
					searchReceiver = null;
				}
			}
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			context.unregisterReceiver(this);
			listener.discoverComplete();
		}
	}

	public abstract int openDevice(String identifier);

	public abstract int openDevice(String identifier, CommunicationCallBack callback,
			CommunicationMode mode);

	public abstract void closeDevice();

	public abstract int exchangeData(List<Byte> data, int timeout, CommunicationCallBack callback);

	public abstract void downLoad(String path, DownloadCallback callback);

	public abstract void cancelExchange();

	public abstract boolean isConnected();
}

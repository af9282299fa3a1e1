/*
 * Lets the user pick a nearby Bluetooth device whose name contains "TY" and passes its address on
 * to TYBelPluginMainActivity. onCreate registers a receiver for found-device broadcasts, sets up
 * the list, calls connectBluetooth on the shared PosDeviceManager, and then starts a discovery
 * that a delayed task ends after 3 seconds. While the scan runs, the receiver fills
 * discoveredDevices and the list adapter. When the timer fires, one match opens the next screen at
 * once, no match shows an alert that closes this screen, and several matches stay listed for
 * onItemClick.
 */
package com.melberix.payclient.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.adapter.DeviceContextAdapter;
import com.melberix.payclient.model.BluetoothDeviceContext;
import com.melberix.payclient.pos.PosDeviceManager;
import com.melberix.payclient.utils.DialogUtils;
import com.melberix.payclient.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class TYBleListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Request code for the system Bluetooth-enable prompt; onActivityResult matches it before
	 * scanning again.
	 */
	int REQUEST_ENABLE = 0;
	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Holds the devices from the current scan that passed the name filter. startDiscovery clears
	 * it, the receiver fills it, and both the timer task and ifAddressExist read it.
	 */
	List<BluetoothDeviceContext> discoveredDevices = new ArrayList<BluetoothDeviceContext>();

    @ViewInject(id = R.id.trade_list_view)
    private ListView trade_list_view;
	DeviceContextAdapter bListAdapter;
	private String deviceToConnect;

	String type;
	boolean flagDestroy;
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaozhi_ble_list);
		FinalActivity.initInjectedView(this);
        setTitleText("选择蓝牙设备");
		// This action string equals BluetoothDevice.ACTION_FOUND, which the receiver checks again;
		// the registration here is paired with unregisterReceiver in onDestroy.
		IntentFilter filter=new IntentFilter("android.bluetooth.device.action.FOUND");
		registerReceiver(getDiscoveryReciever(), filter);
		
		initView();
		PosDeviceManager.getInstance().connectBluetooth();
		startDiscovery();
	}
	
	/**
	 * get view and set widget listener;
	 */
	public void initView(){

		// paras starts from the extras this screen was opened with, or an empty Bundle, so the
		// later putString of "DEVICEADDRESS" always has a target and earlier extras are forwarded.
		paras = getIntent().getExtras();
		if (paras == null) {
			paras = new Bundle();
		}
		
		bListAdapter = new DeviceContextAdapter(this);
        
        trade_list_view.setOnItemClickListener(this);
        trade_list_view.setAdapter(bListAdapter);
	}
	
	
	private void startDiscovery(){
		if(bluetoothAdapter.isEnabled()) {
			// Emptying the list lets a scan restarted after Bluetooth is enabled begin fresh; rows
			// already added to bListAdapter are not removed here.
			if (discoveredDevices != null) {
				discoveredDevices.clear();
            }
			bluetoothAdapter.startDiscovery();
			progressDialog= alertProgressDialog("正在搜索蓝牙设备。。。");
			progressDialog.show();
			// The Handler is bound to the calling thread's looper, so the task runs on that thread
			// 3000 ms after posting.
			Handler handler = new Handler();
			// stop scanning after 3 seconds and act on what was found
			handler.postDelayed(new Runnable() {
				public void run() {
					if(progressDialog!=null && progressDialog.isShowing()) {
						progressDialog.dismiss();
                    }
					bluetoothAdapter.cancelDiscovery();
					// The dialog is dismissed and discovery cancelled before this check, so a
					// closing screen still stops the scan but opens nothing new.
					if (isFinishing()) {
						return;
					}

					Iterator<BluetoothDeviceContext> localIterator = discoveredDevices.iterator();
					while (localIterator.hasNext()) {
						BluetoothDeviceContext context = localIterator.next();
						LogUtils.debug("BluetoothDeviceContext", context.getName());
					}
					// For example, if two TY devices were found the size is 2 and the last branch
					// only refreshes the list so the user can tap one.
					if (discoveredDevices.size() == 1) {
						BluetoothDeviceContext context = discoveredDevices.get(0);
						paras.putString("DEVICEADDRESS", context.getAddress());
						Intent intent = new Intent(TYBleListActivity.this, TYBelPluginMainActivity.class);
						intent.putExtras(paras);
						startActivity(intent);
						finish();
					} else if (discoveredDevices.size() == 0) {
						DialogUtils.showAlertDialog(TYBleListActivity.this, "连接超时",
								"• 周边没有指定的蓝牙设备。\n• 蓝牙设备电源没有打开。\n", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}
						);

					} else {
						TYBleListActivity.this.bListAdapter.notifyDataSetChanged();
					}
				}
			}, 3000);
		}else{
			// With Bluetooth off, no scan starts; the system prompt's result arrives in
			// onActivityResult.
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent, REQUEST_ENABLE);
		}
	}
	private final BroadcastReceiver discoveryReciever = new BroadcastReceiver() {
		public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
			String action = paramAnonymousIntent.getAction();
			if (!BluetoothDevice.ACTION_FOUND.equals(action)) {
				return;
			}
			
			BluetoothDevice localBluetoothDevice = (BluetoothDevice) paramAnonymousIntent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Duplicate reports of an address are skipped, but only addresses already accepted by
			// the name filter are remembered, so a non-matching device is checked again each time
			// it is reported.
			if (!ifAddressExist(localBluetoothDevice.getAddress())) {
				// A device with no name is listed under its address, so the "TY" test below is
				// then made against the address.
				BluetoothDeviceContext localBluetoothDeviceContext = new BluetoothDeviceContext(localBluetoothDevice.getName() == null ? localBluetoothDevice.getAddress() : localBluetoothDevice.getName(), localBluetoothDevice.getAddress());

				// only devices whose name contains "TY" are listed
				if(localBluetoothDeviceContext.getName().contains("TY")){
					discoveredDevices.add(localBluetoothDeviceContext);
					bListAdapter.addDevice(localBluetoothDeviceContext);
                }
				// The adapter is refreshed for every new address, even one the filter rejected.
				bListAdapter.notifyDataSetChanged();
			}
		}
	};

	public BroadcastReceiver getDiscoveryReciever() {
		return discoveryReciever;
	}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's rows, not discoveredDevices.
        deviceToConnect= bListAdapter.getDeviceAt(position).getAddress();
		paras.putString("DEVICEADDRESS", deviceToConnect);
		Intent intent = new Intent(this, TYBelPluginMainActivity.class);
		intent.putExtras(paras);
		startActivity(intent);
		finish();
    }
	
	/**
	 * check address whether exist;
	 * @param address
	 * @return true exist otherwise false;
	 */
	final boolean ifAddressExist(String address){
		boolean flag = false;
		Iterator<BluetoothDeviceContext> localIterator = discoveredDevices.iterator();
		while (localIterator.hasNext()) {
			BluetoothDeviceContext context = localIterator.next();
			if (address.equals(context.address)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Bluetooth was just turned on at the user's word: the search starts now.
		if (requestCode == REQUEST_ENABLE && resultCode == RESULT_OK) {
			startDiscovery();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(discoveryReciever);
	}
}

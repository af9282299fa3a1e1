/*
 * Scans for Bluetooth devices for five seconds, keeps those whose name contains "ME15" and hands
 * the chosen address to NewLandBelPluginMainActivity in the "DEVICEADDRESS" extra, together with
 * the extras this screen was started with. onCreate registers discoveryReciever for ACTION_FOUND,
 * then startDiscovery either begins the scan or asks for Bluetooth to be turned on. The receiver
 * fills discoveredDevices and the list adapter while the scan runs. A delayed runnable then stops
 * the scan and picks the outcome from the count. onDestroy unregisters the receiver.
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
import com.melberix.payclient.utils.DialogUtils;
import com.melberix.payclient.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class NewLandBleListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Request code for the enable-Bluetooth prompt, checked again in onActivityResult.
	 */
	int REQUEST_ENABLE = 0;
	
	BluetoothAdapter bluetoothAdapter;
	@ViewInject(id = R.id.trade_list_view)
	private ListView trade_list_view;
	/**
	 * Only devices that passed the "ME15" name filter; used for duplicate checks and for the count
	 * after the scan.
	 */
	List<BluetoothDeviceContext> discoveredDevices;
	
	DeviceContextAdapter bListAdapter;

	private String deviceToConnect;
	String type;
	boolean flagDestroy;
	
	ProgressDialog progressDialog;
	
	public NewLandBleListActivity(){
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		discoveredDevices = new ArrayList<BluetoothDeviceContext>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaozhi_ble_list);
		FinalActivity.initInjectedView(this);
		setTitleText("选择蓝牙设备");
		IntentFilter filter = new IntentFilter(
				BluetoothDevice.ACTION_FOUND);
		registerReceiver(discoveryReciever, filter);
		initView();
		startDiscovery();
	}

	public void initView(){
		// Extras default to an empty Bundle so the address can be added before the handoff.
		paras = getIntent().getExtras();
		if (paras == null) {
			paras = new Bundle();
		}
		bListAdapter= new DeviceContextAdapter(this);
		trade_list_view.setOnItemClickListener(this);
		trade_list_view.setAdapter(bListAdapter);
	}

	private void startDiscovery(){
        if (bluetoothAdapter.isEnabled())
        {
        	if (discoveredDevices !=null){
        		discoveredDevices.clear();   //开始搜索之前，先将过去搜索到的东西给清除！
        	}
        	bluetoothAdapter.startDiscovery();  //开始搜索
        	progressDialog = alertProgressDialog("正在搜索蓝牙设备。。。");
        	progressDialog.show ();
        	// Runs 5000 ms later on the main thread: closes the progress dialog, cancels the scan
        	// and decides what to do from the result count.
        	new Handler().postDelayed(new Runnable(){   //停止搜索
                public void run() {  
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    } 
                    bluetoothAdapter.cancelDiscovery();
                    // Cancelling the scan still happens, but nothing more is shown if the screen
                    // is already closing.
                    if (isFinishing()) {
                        return;
                    }
                    for(BluetoothDeviceContext device:discoveredDevices){
                    	LogUtils.debug("BluetoothDeviceContext", device.getName());
                    }
                    // With exactly one match there is no choice to make: its address is passed on
                    // at once and this screen closes.
                    if (discoveredDevices.size()==1){
                    	BluetoothDeviceContext device = discoveredDevices.get(0);	
                    	paras.putString("DEVICEADDRESS", device.getAddress());
                    	Intent intent = new Intent(NewLandBleListActivity.this, NewLandBelPluginMainActivity.class);
                    	intent.putExtras(paras);
                    	startActivity(intent);
                    	finish();
                    }else if (discoveredDevices.size()==0){
                    	// No match shows a timeout alert whose button closes the screen.
                    	DialogUtils.showAlertDialog(
								NewLandBleListActivity.this,
								"连接超时",
								"• 周边没有指定的蓝牙设备。\n• 蓝牙设备电源没有打开。\n",
								android.R.drawable.ic_dialog_alert,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										finish();
									}});
                    }else{
                    	// Two or more matches stay listed, and the user picks one through
                    	// onItemClick.
                    	bListAdapter.notifyDataSetChanged();
                    }
                }  
            }, 5000); //搜索时长
        }
        else{
            // Discovery is not started on this path. The prompt's answer comes back under
            // REQUEST_ENABLE, and onActivityResult starts it once Bluetooth is on.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE);   //如果没有打开蓝牙就先打开蓝牙！
        }
	}

	public BroadcastReceiver getDiscoveryReciever(){
		return discoveryReciever;
	}
	/**
	 * Receives each device the scan finds. A device without a name is shown by its address, and
	 * only names containing "ME15" are stored and listed.
	 */
	private final BroadcastReceiver discoveryReciever = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent){
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())){
				BluetoothDevice discoveredDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Skips addresses already stored, since the same device can be reported more than
				// once in a scan.
				if (!ifAddressExist(discoveredDevice.getAddress())){
					BluetoothDeviceContext device = new BluetoothDeviceContext(discoveredDevice.getName()==null?discoveredDevice.getAddress():discoveredDevice.getName(),
							discoveredDevice.getAddress());
					if(device.getName().contains("ME15")){
						discoveredDevices.add(device);
						bListAdapter.addDevice(device);
					}
					bListAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * Linear scan of the stored matches by address.
	 */
	final boolean ifAddressExist(String address){
		for(BluetoothDeviceContext device:discoveredDevices){
			if (address.equals(device.address)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row's address is handed off in the same way as the single-match case, and
		// this screen closes.
		BluetoothDeviceContext device = bListAdapter.getDeviceAt(position);	
		deviceToConnect = device.getAddress();
		paras.putString("DEVICEADDRESS", deviceToConnect);
		Intent intent = new Intent(NewLandBleListActivity.this, NewLandBelPluginMainActivity.class);
		intent.putExtras(paras);
		startActivity(intent);
		finish();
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
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(this.getDiscoveryReciever());
	}

}

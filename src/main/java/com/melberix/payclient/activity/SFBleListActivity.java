/*
 * Finds nearby Bluetooth LE card readers and hands the chosen address to SFBelPluginMainActivity.
 * onCreate takes the swiper controller from the SDK manager, registers itself for device-list
 * callbacks and starts a search; if Bluetooth is off, the user is asked to turn it on and the
 * search starts once that succeeds. The search stops after five seconds: one found device is
 * opened directly, none shows an alert and closes the screen, and several are listed for the user
 * to pick. The device-list callback fills discoveredDevices and the adapter, which the timed check
 * and the item clicks then read.
 */
package com.melberix.payclient.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dynamicode.p27.lib.bluetooth4.DcBleDevice;
import com.dynamicode.p27.lib.inter.CDCSwiperController;
import com.mishuapay.merchantandroidclient.R;
import com.melberix.payclient.adapter.DcBleDeviceAdapter;
import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.listener.BleDeviceListListener;
import com.melberix.payclient.pos.SFsdkManager;
import com.melberix.payclient.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SFBleListActivity extends BaseActivity implements AdapterView.OnItemClickListener, BleDeviceListListener {

    CDCSwiperController controller;
    DcBleDeviceAdapter bListAdapter;
    /**
     * Request code matched in onActivityResult to restart the search after Bluetooth is turned on.
     */
    int REQUEST_ENABLE = 0;
    private BluetoothAdapter bluetoothAdapter;
    List<DcBleDevice> discoveredDevices = new ArrayList<DcBleDevice>();
    private String deviceToConnect;
    /**
     * Set in onDestroy so the delayed search result does not touch the dialog or start screens
     * after the activity is gone.
     */
    boolean flagDestroy;
    String type;
    ProgressDialog progressDialog;

    @ViewInject(id = R.id.trade_list_view)
    private ListView trade_list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xiaozhi_ble_list);
        FinalActivity.initInjectedView(this);
        setTitleText("选择蓝牙设备");
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        SFsdkManager sdkManager = ((ApplicationEx) this.getApplication()).getSdkManager(true);
        controller = sdkManager.getSwiperController();
        sdkManager.setDeviceListListener(SFBleListActivity.this);
        initView();
        this.startDiscovery();
    }

    public void initView() {

        // Incoming extras are carried on to the next screen with DEVICEADDRESS added; with no
        // extras an empty Bundle is used so the later putString calls have a target.
        paras = this.getIntent().getExtras();
        if (paras == null) {
            paras = new Bundle();
        }
        bListAdapter = new DcBleDeviceAdapter(this);
        trade_list_view.setOnItemClickListener(this);
        trade_list_view.setAdapter(bListAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startDiscovery() {
        // When Bluetooth is off, the user is asked to enable it; onActivityResult starts the scan
        // once it is on.
        if (bluetoothAdapter.isEnabled()) {
            if (discoveredDevices != null) {
                discoveredDevices.clear();
            }
            controller.startScan(null, 12);
            progressDialog = alertProgressDialog("正在搜索蓝牙设备。。。");
            progressDialog.show();
            final Handler handler = new Handler();
            // The result is judged after 5000 ms, using whatever device-list callbacks arrived by
            // then.
            handler.postDelayed(new Runnable() {

                public void run() {
                    // The scan is stopped before the destroyed check, so it ends even when the
                    // screen is already closed.
                    controller.stopScan();
                    if (flagDestroy || SFBleListActivity.this.isFinishing()) {
                        return;
                    }
                    progressDialog.dismiss();

                    // Exactly one device skips the list and passes its address on at once.
                    if (discoveredDevices.size() == 1) {
                        DcBleDevice device = discoveredDevices.get(0);
                        paras.putString("DEVICEADDRESS", device.getAddress());
                        Intent intent = new Intent(SFBleListActivity.this, SFBelPluginMainActivity.class);
                        intent.putExtras(paras);
                        startActivity(intent);
                        SFBleListActivity.this.finish();
                    } else if (discoveredDevices.size() == 0) {
                        DialogUtils.showAlertDialog(SFBleListActivity.this, "连接超时",
                                "• 周边没有指定的蓝牙设备。\n• 蓝牙设备电源没有打开。\n", android.R.drawable.ic_dialog_alert,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        SFBleListActivity.this.finish();
                                    }
                                });
                    } else {
                        bListAdapter.notifyDataSetChanged();
                    }
                }
            }, 5000);
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE);
        }
    }

    /**
     * Linear scan by address; true on the first match.
     */
    private boolean ifAddressExist(String address) {
        boolean result = false;
        for (DcBleDevice device : discoveredDevices) {
            if (address.equals(device.getAddress())) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // The position indexes the adapter's own list, which is filled alongside discoveredDevices
        // in onDeviceListListener.
        deviceToConnect = bListAdapter.getDeviceAt(position).getAddress();
        paras.putString("DEVICEADDRESS", deviceToConnect);
        {
            Intent intent = new Intent(this, SFBelPluginMainActivity.class);
            intent.putExtras(paras);
            startActivity(intent);
        }
        this.finish();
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
        // Set before super.onDestroy so a pending search callback sees it and returns early.
        flagDestroy = true;
        super.onDestroy();

    }

    @Override
    public void onDeviceListListener(List<DcBleDevice> deviceList) {
        // discoveredDevices is rebuilt from each report, so it holds only the latest list; the
        // address check therefore only drops repeats within one report. Only names containing an
        // uppercase "A" are kept.
        discoveredDevices.clear();
        for (DcBleDevice device : deviceList) {
            if (this.ifAddressExist(device.getAddress()) == false) {
                if (device.getDeviceName().contains("A")) {
                    discoveredDevices.add(device);
                    bListAdapter.addDevice(device);
                }
            }
        }
        bListAdapter.notifyDataSetChanged();
    }

}

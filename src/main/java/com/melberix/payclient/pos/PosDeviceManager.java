package com.melberix.payclient.pos;

import android.util.Log;

import com.cylalix.tymposapi.DeviceApi;
import com.cylalix.tymposapi.b_2;
import com.melberix.payclient.application.ApplicationEx;

import java.util.HashMap;

/**
 * 用户操作POS的管理器
 */
public class PosDeviceManager implements b_2 {

    /**
     * This is built when the class loads, so ApplicationEx.getInstance() must already be usable at
     * that point.
     */
    private static PosDeviceManager instance = new PosDeviceManager();

    public static PosDeviceManager getInstance() {
        return instance;
    }

    public PosDeviceManager() {
        // Field initializers run before this constructor body, so device is already set here.
        device.a(this);
    }

    DeviceApi device = new DeviceApi(ApplicationEx.getInstance());
    private DeviceStateListener callback;
    private ReadCardListener mReadCardListener;
    /** The amount of the card read under way, in yuan ("12.50"). */
    String amount;

    /**
     * 连接蓝牙设备
     */
    public void connectBluetooth(){
        device.a("BlueToothDevice");
    }

    /**
     * 连接设备
     * @param address 设备地址
     */
    public void connectDevice(String address, DeviceStateListener listener){
        // This must be set before any connection notice arrives, because a(boolean) and b(boolean)
        // call it without a null check.
        callback=listener;
        new ConnectThread(this,address).start();
    }

    /**
     * 监测设备连接状态
     */
    public void startDetection() {
        if (isConnected()) {
            new DetectThread(this).start();
        }
    }
    public boolean isConnected(){
        return device.b();
    }

    /**
     * 获取pos设备序列号（大写）
     */
    public String getSerialNumber() {
        return device.d().toUpperCase();
    }


    /**
     * 发送命令
     */
    public void sendCommand(String clear_input_eidtText, String bytes, String hex_eidtText){
        new CommandThread(this,clear_input_eidtText,bytes,hex_eidtText).start();
    }
    public void startReadCard(String amount,ReadCardListener listener){
        // a(HashMap) calls this listener without a null check, so startReadCard must run before
        // any card data arrives.
        mReadCardListener=listener;
        this.amount=amount;
        new SwipeCardThread(this).start();
    }
    public String encryptData(String src){
        return device.a(0, com.cylalix.b.b.d.a(src));
    }
    public String executeCommand(String command) {
        return device.a(command,new Object[0]);
    }

    @Override
    public void a(boolean b) {
        callback.onConnectedDevice(b);
    }

    @Override
    public void b(boolean b) {
        callback.onDisconnectedDevice(b);
    }

    @Override
    public void a() {

    }

    @Override
    public void a(boolean[] booleans) {
        // This expects at least three flags; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        Log.d("onUpdateWorkingKey", "更新磁道密钥："
                + String.valueOf(booleans[0])
                + "\n更新PIN密钥："
                + String.valueOf(booleans[1])
                + "\n更新MAC密钥："
                + String.valueOf(booleans[2]));
    }

    @Override
    public void a(byte[] bytes) {

    }

    @Override
    public void a(HashMap map) {
        mReadCardListener.onReadCard(map);
    }
}

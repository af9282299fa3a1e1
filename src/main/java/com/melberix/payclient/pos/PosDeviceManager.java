/*
 * Owns the one card-reader device and turns each user action into a short-lived thread that calls
 * it. Results come back through the PosCallback methods here and are passed on to whichever
 * listener connectDevice or startReadCard last stored. The device is created with the application
 * instance and gets this object as its callback at construction. MAC and PIN-block requests run on
 * the caller's thread and return their result directly.
 */
package com.melberix.payclient.pos;

import android.util.Log;

import com.cylalix.device.util.HexUtil;
import com.cylalix.tymposapi.DeviceApi;
import com.cylalix.tymposapi.PosCallback;
import com.melberix.payclient.application.ApplicationEx;

import java.util.HashMap;

/**
 * 用户操作POS的管理器
 */
public class PosDeviceManager implements PosCallback {

    /**
     * Created eagerly when the class loads, so ApplicationEx.getInstance() is called at that
     * point.
     */
    private static PosDeviceManager instance = new PosDeviceManager();

    public static PosDeviceManager getInstance() {
        return instance;
    }

    public PosDeviceManager() {
        // Field initializers run before the constructor body, so device already exists here even
        // though it is declared below.
        device.setCallback(this);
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
        device.connectDevice("BlueToothDevice");
    }

    /**
     * 连接设备
     * @param address 设备地址
     */
    public void connectDevice(String address, DeviceStateListener listener){
        // This must be set before any connection notice arrives, because onActivated and onReadyChecked
        // call it without a null check.
        callback=listener;
        new ConnectThread(this,address).start();
    }

    /**
     * 监测设备连接状态
     */
    public void startDetection() {
        // When no reader is connected, nothing is started and no callback follows.
        if (isConnected()) {
            new DetectThread(this).start();
        }
    }
    public boolean isConnected(){
        return device.isReaderConnected();
    }

    /**
     * 获取pos设备序列号（大写）
     */
    public String getSerialNumber() {
        return device.getSerialNumber().toUpperCase();
    }


    /**
     * 发送命令
     */
    public void sendCommand(String clear_input_eidtText, String bytes, String hex_eidtText){
        new CommandThread(this,clear_input_eidtText,bytes,hex_eidtText).start();
    }
    public void startReadCard(String amount,ReadCardListener listener){
        // onTransactionResult calls this listener without a null check, so startReadCard must run before
        // any card data arrives.
        mReadCardListener=listener;
        this.amount=amount;
        new SwipeCardThread(this).start();
    }
    public String encryptData(String src){
        // src is a hex string that is turned into bytes; 0 is passed unchanged as the first
        // argument.
        return device.calculateMac(0, HexUtil.hexStringToBytes(src));
    }
    public String executeCommand(String command) {
        return device.getPinBlock(command);
    }

    @Override
    public void onActivated(boolean b) {
        callback.onConnectedDevice(b);
    }

    @Override
    public void onReadyChecked(boolean b) {
        // A ready-check result is reported to the listener as onDisconnectedDevice.
        callback.onDisconnectedDevice(b);
    }

    @Override
    public void onCardReady() {

    }

    @Override
    public void onFlagsReceived(boolean[] booleans) {
        // The array must hold at least three entries, which the log text labels as track, PIN and
        // MAC key update flags.
        Log.d("onUpdateWorkingKey", "更新磁道密钥："
                + String.valueOf(booleans[0])
                + "\n更新PIN密钥："
                + String.valueOf(booleans[1])
                + "\n更新MAC密钥："
                + String.valueOf(booleans[2]));
    }

    @Override
    public void onMacReceived(byte[] bytes) {

    }

    @Override
    public void onTransactionResult(HashMap map) {
        mReadCardListener.onReadCard(map);
    }
}

/*
 * Wraps a TransactionDevice built on the TY_71142 command set and exposes it through single-call
 * methods for Bluetooth scanning, connecting, key updates, card swipes, MAC and PIN block results,
 * and device queries. The constructor builds the CommandSet first, then builds the device from it
 * and the Context. Every other method delegates to one of those two objects. setWorkKey edits the
 * same CommandSet instance that the device was given.
 */
package com.cylalix.device.api;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.cylalix.device.connection.CommandSet;
import com.cylalix.device.connection.CommandSetFactory;
import com.cylalix.device.connection.DeviceModel;
import com.cylalix.device.sdk.DeviceType;
import com.cylalix.device.sdk.TransactionDevice;

import java.util.ArrayList;
import java.util.HashMap;

public class TYDeviceApi {
    private Context context;
    private CommandSet commandSet;
    private TransactionDevice device ;
    public TYDeviceApi(Context context){
        this.context = context;
        this.commandSet = CommandSetFactory.createCommandSet(DeviceModel.TY_71142);
        commandSet.setCommand(CommandSet.SWIPE_CARD,"F0F000000E");
        this.device = new TransactionDevice(commandSet,this.context);

    }

    public  String getDeviceInfo(){

        return this.device.getSdkVersion();
}

    public  String  getResultMac(Object mag ,byte b){
        return (String)this.device.calculateMac(mag,b).get("resultMac");
    }



    /**
     * Only the first argument is used, and with none the timeout is 5000; for example,
     * searchDevices(8000, 1) scans with 8000.
     */
    public  ArrayList<BluetoothDevice>  searchDevices(Integer... timeouts){

        int timeout =5000;
        if(timeouts.length>0){
            timeout= timeouts[0];
        }
        return   this.device .scanBluetoothDevices(timeout);
    }
    public HashMap<String, String> transact(String terminalNo,String amount, byte b){

        // Passes the terminal number and amount on with the fixed bytes 0 and 100.
        return  this.device.getSwipeCardInfo(terminalNo, amount, (byte) 0, (byte) 100);
    }
    public  boolean  sendCommand(DeviceType devicetype){
        return   this.device .initDevice(devicetype);
    }
    public boolean    setWorkKey( Object keyByte){

        return   this.commandSet.setWorkKey(keyByte);
    }

    public boolean  connect(String mac){
        return  this.device.connectDevice(mac, true);
    }
    public boolean[]  queryStatus(String b1,String b2,String b3){
        return  this.device.updateWorkKeys(b1,b2,b3);
    }
    public boolean  isConnected(){
        return  this.device.isDeviceConnected();
    }

    /**
     * Returns true whenever the trade response for the address is non-null, so any returned object
     * counts, even an empty one.
     */
    public boolean  hasDevice(String  address){
        return  this.device.getTradeResponse(address)!=null;
    }
    public  boolean[] getFlags(){
        return this.device.queryWorkKeysUpdated();
    }

    public boolean isReady(){
        return   this.device.isMainKeyUpdated();
    }
    public String getName(){
        return this.device.getDeviceSn();
    }
    public String getSerial(){
        return this.device.getDeviceCsn();
    }
    public HashMap<String,String> getInfoMap(){
        return this.device.getMerchantTerminalNum();
    }


    /**
     * Returns the result of disconnectDevice, so calling this method disconnects the device.
     */
    public boolean  isOpen(){
        return   this.device.disconnectDevice();
    }
    public   String getEncPinblock(){
        // Makes the MAC call with null data and byte 0 and returns only its encPinblock entry, or
        // null when the map has no such key.
        return (String) this.device.calculateMac(null, (byte)0).get("encPinblock");
    }
    public Boolean verify(){
    return    (this.device.confirmTransaction());
    }
    public  String getStatusCode(){
        // Turns the power level into text; for example, 85 becomes "85".
        return String.valueOf (device.getPowerLevel());
    }





}

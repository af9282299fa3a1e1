/*
 * Drives a card-payment terminal from Android over Bluetooth, the audio jack or USB, with every
 * exchange going through one DeviceTransceiver. Callers first run initDevice to pick the transport
 * and record deviceType, then connectDevice, and only after that the command methods, which start
 * by checking isDeviceConnected. A typical command method decodes a named hex template from the
 * CommandSet into a five-byte header, patches header bytes (byte 4 usually holds the data length),
 * appends data and sends it with a 3000 ms timeout into a 300-byte reply buffer. A reply ending in
 * 90 00 counts as success; anything else is reported as an INTENT_ERROR broadcast keyed by
 * operation, and the method returns null, false or 0.
 */
package com.cylalix.device.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import com.cylalix.bluetooth.manage.BluetoothParamManager;
import com.cylalix.bluetooth.manage.util.BluetoothHelper;
import com.cylalix.bluetooth.manage.util.BluetoothStatus;
import com.cylalix.ccid.ByteUtils2;
import com.cylalix.config.DeviceConfigUtil;
import com.cylalix.device.command.PosDeviceApi;
import com.cylalix.device.connection.CommandSet;
import com.cylalix.device.transport.DeviceTransceiver;
import com.cylalix.device.util.DeviceLogger;
import com.cylalix.device.util.HexUtil;
import com.cylalix.codec.tlv.simple.TlvItem;
import com.cylalix.codec.tlv.simple.TlvParser;
import com.cylalix.util.image.BitmapCompressor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds the transport, the active device type and the audio readiness flag that all command
 * methods depend on; subclass constructors pass in the CommandSet whose named hex templates define
 * each command's header bytes.
 */
public abstract class AbstractPosDevice implements PosDeviceApi {
	/**
	 * Maps command names such as CALCULATEMAC to hex strings. Each method decodes its own byte
	 * array from the string, so patching header bytes in that array cannot change the stored
	 * template text.
	 */
	protected CommandSet commandCodes = null;
	/**
	 * Used only by scanBluetoothDevices to start and cancel discovery; connectBluetoothByMac
	 * resolves devices through BluetoothHelper.adapter instead.
	 */
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Package-visible list that scanBluetoothDevices replaces at the start of each scan and
	 * returns at the end; no code in this class adds entries to it.
	 */
	ArrayList<BluetoothDevice> discoveredDevices;
	/**
	 * Single transport shared by every command: init, connect, transmit, disconnect and cancel all
	 * go through this one instance, created in the constructor.
	 */
	private DeviceTransceiver<Boolean, Context, Object> transceiver;
	private Context context;
	/**
	 * Registered for the Bluetooth FOUND broadcast in initDevice and unregistered in
	 * releaseDevice; both places check it for null, so it is registered at most once per instance.
	 */
	private BluetoothFoundReceiver foundReceiver;
	private String logTag = AbstractPosDevice.class.getSimpleName();
	/**
	 * Set only when initDevice succeeds. While it is null, isDeviceConnected returns false and
	 * connectDevice refuses to run, so every command method fails early.
	 */
	private DeviceType deviceType = null;
	/**
	 * Follows the result of the audio connect in connectDevice and is cleared after a successful
	 * disconnect; for audio devices isDeviceConnected needs this flag plus a plugged headset with
	 * microphone.
	 */
	private boolean audioReady = false;
	
	/**
	 * Stores the context and command set and creates the transceiver but opens nothing; initDevice
	 * still has to be called before any connection attempt.
	 */
	public AbstractPosDevice(CommandSet commandSet, Context ctx) {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		context = ctx;
		commandCodes = commandSet;
		transceiver=new DeviceTransceiver<>();
	}
	
	/**
	 * Tells the app about a failure with an INTENT_ERROR broadcast carrying one extra: the key
	 * names the failed operation and the value is the device's two status bytes as hex, or the
	 * text 'interaction timeout' or 'execute error'.
	 */
	private void sendErrorBroadcast(String key, String value) {
		Intent intent = new Intent("INTENT_ERROR");
		intent.putExtra(key, value);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Connects to the Bluetooth device at the given address after trying to apply Bluetooth
	 * parameters that match the device's PN. Parameters already stored for the PN are applied
	 * directly; otherwise, when Wi-Fi or mobile data is up, they are fetched from the config
	 * server, saved and applied. The connect is attempted in every case once a device object
	 * exists, even when no parameters were found.
	 */
	private boolean connectBluetoothByMac(String mac) {
		if ((mac == null) || (mac.length() == 0))
			return false;
        // Android's getRemoteDevice throws IllegalArgumentException for a malformed address;
        // connectDevice catches that and returns false.
        BluetoothDevice bluetoothDevice = BluetoothHelper.adapter.getRemoteDevice(mac);
        if (bluetoothDevice == null) {
        	Log.d(logTag, "无法找到MAC对应的设备");
            return false;
        }
       else {
    	   BluetoothParamManager paramManager=(BluetoothParamManager) transceiver.getParamManager();
           // The PN is looked up from the MAC with a null third argument; a null or blank PN skips
           // all parameter handling and goes straight to the connect.
           String pn = DeviceConfigUtil.getPnByMac(mac, context, null);
           Log.d(logTag, "get pn from Mac:"+pn);
           //判断是否已经获取到PN号,并查看sdcard上面是否已经有了
           if(pn != null && pn.trim().length()>0){
        	   if(paramManager.hasParams(pn)){//sdcard上面已经有了
        		   Log.d(logTag, "There are btparams on SD card. Connect btdevice immediately!");
        		   DeviceConfigUtil.applyBluetoothParams(transceiver, pn);
        	   } else {//从网络下载
        		   Log.d(logTag, "There are not btparams on SD card. Get them from net!");
        		   if(isNetworkAvailable()){
        			   // An empty reply string means the server had no parameter set, in which
        			   // case nothing is saved or applied and the connect still goes ahead.
        			   String paramSet=DeviceConfigUtil.queryParams("2", "http://203.0.113.10:5001/DeviceConfigsServer/queryParam");
        			   Log.d(logTag, "bt param from net: "+paramSet);
        			   if(!"".equals(paramSet)) {
        				   Log.d(logTag, "There is bt param on net.");
        				   // applyBluetoothParams is given only the PN, not paramSet, which is why
        				   // the download is saved first, the same call the locally stored branch
        				   // above makes.
        				   paramManager.saveParams(paramSet);//将获取到的蓝牙参数写入SD卡的文件中
        				   DeviceConfigUtil.applyBluetoothParams(transceiver, pn);
        			   }
        		   } else {
        			   Log.d(logTag, "no internet avaliable currently!");
        		   }
        	   }
           }
           // connectDevice is synchronized, so two threads cannot run this parameter-and-connect
           // sequence on the shared transceiver at the same time.
           boolean connected=transceiver.connect(bluetoothDevice);
           if (connected) {
        	   Log.d(logTag, "蓝牙连接成功");
        	   return true;
           }
           else {
        	   Log.d(logTag, "蓝牙连接失败");
        	   return false;
           }
       }
	}
	
	/**
	 * Reports whether a headset with a microphone is plugged in, which the audio transport needs;
	 * a headset without a microphone counts as unplugged, and a null context gives false.
	 */
	private boolean isHeadsetMicPlugged(){
		if (context != null) {  
			boolean plugged=false;
            IntentFilter intentFilter=new IntentFilter();  
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);  
            // Registering a null receiver returns the last sticky ACTION_HEADSET_PLUG intent
            // without subscribing to future ones; if none has been sent yet it returns null, both
            // values stay 0 and the result is false.
            Intent intent=context.registerReceiver(null, intentFilter);  
            int headsetState=0;  
            int microphone=0;
            if (intent != null) {  
               headsetState = intent.getExtras().getInt("state");  
               microphone = intent.getExtras().getInt("microphone");
            }   
            
            // Both extras must equal 1: state 1 with microphone 0 is a headset without a mic and
            // yields false.
            if(microphone == 1 && headsetState == 1){
            	plugged=true;
            }
            
            return plugged; 
        } else {
        	return false;  
        } 
	}
	
	/**
	 * Counts the network as available when either the Wi-Fi or the mobile NetworkInfo is
	 * CONNECTED; other transports are not looked at, and a null NetworkInfo for a type counts as
	 * not connected.
	 */
	private boolean isNetworkAvailable() {
        boolean bIsWifiConnect=false;
        boolean bIsGPRSConnect=false;
        
        ConnectivityManager cm = (ConnectivityManager)(this.context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(wifi!=null){
        	bIsWifiConnect=wifi.getState() == NetworkInfo.State.CONNECTED;
        }
        
        Log.d(logTag, "wifi是否连接："+String.valueOf(bIsWifiConnect));
        
        NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(gprs!=null){
        	bIsGPRSConnect=gprs.getState() == NetworkInfo.State.CONNECTED;
        }
        
        Log.d(logTag, "gprs是否连接："+String.valueOf(bIsGPRSConnect));
        
        return bIsWifiConnect||bIsGPRSConnect;
    } 
	
	@Override
	public int getUnprintedSlipCount() {
		try {
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to get amount of unprinted sales slip records");
				return 0;
			}
			
			// Any exception from the template lookup, hex decoding, transmit or parsing is caught
			// below and reported as 'execute error' with a result of 0.
			byte data[] = HexUtil.hexToBytes(commandCodes.getCommand("GET_AMOUNT_OF_UNPRINTED"));
			// The reply lands in a fixed 300-byte buffer; only the first realSize bytes returned
			// by transmit are valid.
			byte resultData[] = new byte[300];
			
			Log.i(logTag, "prepare to get amount of unprinted sales slip");
			// transmit returns the number of reply bytes; a result of 0 or less is handled as a
			// timeout.
			int realSize = transceiver.transmit(data, data.length, resultData, 3000);
			if(realSize > 0) {
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				
				// -112 and 0 are the bytes 0x90 0x00, the trailing status pair the device sends on
				// success; the same test appears in every command method.
				if ((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)) {
					Log.d(logTag, "operation success");
					//去除数据尾部两个成功标识字节
					realSize = realSize-2;
					// The data bytes are turned into hex digits and then parsed as a decimal
					// number: a reply 00 25 90 00 gives "0025" and returns 25; a hex digit A–F
					// makes Integer.valueOf throw, which the catch reports as 'execute error'.
					return Integer.valueOf(ByteUtils2.toHex(realData, realSize));
				} else {
					// On a non-success status, the two trailing bytes are forwarded as hex in the
					// broadcast so the app sees the device's own status code.
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_GET_AMOUNT_OF_UNPRINTED", HexUtil.bytesToHex(nullByte));
				}
				
			} else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_GET_AMOUNT_OF_UNPRINTED", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to get amount of unprinted sales slip");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_GET_AMOUNT_OF_UNPRINTED", "execute error");
		}
		
		return 0;
	}
	
	/**
	 * Raw pass-through to the transport with a caller-chosen buffer and timeout; unlike the named
	 * commands it checks no connection, inspects no status bytes, sends no broadcast and returns
	 * transmit's byte count unchanged.
	 */
	public int sendCommand(byte[] cmd, int cmdLen, byte[] responsedata,
			int timeout) {
		return transceiver.transmit(cmd, cmdLen, responsedata, timeout);
	}
	
	@Override
	public String queryUserDefinedInfo(byte bys) {
		if (!isDeviceConnected()) {
			Log.d(logTag, "no connection detected，unable to query user defined information");
			return null;
		}
		
		try {
			byte data[] = HexUtil.hexToBytes(commandCodes.getCommand("QUERY_USERDEFINEDINFO"));
			// The record index goes into header byte 2, the same position updateUserDefinedInfo
			// uses for its index.
			data[2] = bys;
			Log.i(logTag, "prepare to query user defined information");
			byte resultData[] = new byte[300];
			
			int realSize = transceiver.transmit(data, data.length,
					resultData, 3000);
			if(realSize > 0) {
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if ((realData[realSize - 2] == -112)
						&& (realData[realSize - 1] == 0)) {
					//去除数据尾部两个成功标识字节
					realSize = realSize-2;
					return ByteUtils2.toHex(realData, realSize);
				} else {
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_QUERYUSERDEFINEDINFO", HexUtil.bytesToHex(nullByte));
				}
			} else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_QUERYUSERDEFINEDINFO", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to update user defined info");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_QUERYUSERDEFINEDINFO", "execute error");
		}
		
		return null;
	}
	
	/**
	 * Runs Bluetooth discovery for time milliseconds on the calling thread, then cancels discovery
	 * and returns discoveredDevices. The loop spins on elapsedRealtime without sleeping, so the
	 * calling thread stays busy for the whole scan. A negative time only prints a message and
	 * returns null; time 0 cancels right after starting.
	 */
	public ArrayList<BluetoothDevice> scanBluetoothDevices(int time)
    {
        long l;
        ArrayList<BluetoothDevice> bluetoothDeviceList=null;
        
        if(time<0)
            System.out.println("蓝牙扫描的时间设置不对");
        else {
        	// A new list replaces the old one before discovery starts, so devices from an earlier
        	// scan are not carried over.
        	discoveredDevices = new ArrayList<BluetoothDevice>();
        	discoveredDevices.clear();
        	bluetoothAdapter.startDiscovery();
        	l = SystemClock.elapsedRealtime();
        	do{
        		// continue in a do-while jumps to the always-true condition, so this repeats until
        		// more than time milliseconds have passed; with time 5000 discovery is cancelled
        		// on the first check after 5000 ms.
        		if(SystemClock.elapsedRealtime() - l <= time)
                    continue;
        		bluetoothAdapter.cancelDiscovery();
        		System.out.println("扫描时间结束，停止扫描");
        		bluetoothDeviceList = discoveredDevices;
        		
        		return bluetoothDeviceList;
        	}while(true);
        }
        
        return bluetoothDeviceList;
    }
	
	@Override
	public HashMap<String, String> calculateMac(Object input, byte mode, Object... randomInput) {
		try {
			// 判断是否已连接设备
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to get mac");
				return null;
			}
			
			byte[] srcData = null;
			HashMap<String, String> resMap = new HashMap<String, String>();
			
			if (input == null) {
				Log.e(logTag, "Operation fail:input cann't be null");
				return null;
			} else {
				if(input instanceof String) {
					String data=(String) input;
					// Hex text must have a non-empty, even trimmed length before it is decoded;
					// byte arrays are taken as they are.
					if((data.trim().length() == 0) || (data.trim().length() % 2 != 0)) {
						Log.e(logTag, "Operation fail:length error");
						srcData=null;
					} else {
						srcData=HexUtil.hexToBytes(data);
					}
				} else if(input instanceof byte[]) {
					srcData=(byte[]) input;
				} else {
					Log.e(logTag, "Operation Fail:only string or byte[] is supposed to be used to calculate mac");
					return null;
				}
			}
			
			//若有多个传入参数，则只获取第一个，即认定为随机数
			StringBuffer randomStr=new StringBuffer();
			// Only randomInput[0] is read and any further values are ignored. Its size must match
			// getRandomNumberLength exactly: with a length of 8, text needs 16 hex digits and a
			// byte array 8 bytes.
			if(randomInput!=null && randomInput.length>0){
				if(CommandConfig.getRandomNumberLength()>0){
					if(randomInput[0] instanceof String) {
						String data=(String) randomInput[0];
						if((data.trim().length() % 2 != 0)) {
							Log.d(logTag, "input invalid:input random number length error.");
							return null;
						} else if(data.trim().length() != CommandConfig.getRandomNumberLength()*2) {
							Log.d(logTag, "input invalid:input random number length not consistent with cmd format");
							return null;
						}else {
							randomStr.append(data);
						}
					}else if(randomInput[0] instanceof byte[]) {
						byte[] data=(byte[]) randomInput[0];
						if(data.length != CommandConfig.getRandomNumberLength()) {
							Log.d(logTag, "input invalid:input random number length not consistent with cmd format");
							return null;
						} else {
							randomStr.append(HexUtil.bytesToHex(data));
						}
					} else {
						Log.d(logTag, "input random number formate error,only String and byte[] is permitted.");
						return null;
					}
					Log.d(logTag, "detect valid random number input.");
				}
			}else{
				// When the command format calls for a random number and none is passed, the call
				// is refused before anything is sent.
				if(CommandConfig.getRandomNumberLength()>0){
					Log.d(logTag, "no random number input detected.");
					return null;
				}
			}
			
			//随机数拼在待计算数据之前
			if(randomStr.length()>0){
				// Prepending is done by joining hex strings and decoding again: random AABB and
				// data 0102 give bytes AA BB 01 02.
				srcData=HexUtil.hexToBytes(randomStr.toString()+HexUtil.bytesToHex(srcData));
			}
			
			if(srcData!=null){
				Log.i(logTag, "prepare to calculate mac");
				System.out.println("srcData:"+HexUtil.bytesToHex(srcData));
			}
			
			byte sendData[]=null;
			// Data under 256 bytes uses a one-byte length in header byte 4, giving a frame of 5
			// plus data; longer data adds two length bytes after the header, giving 7 plus data.
			if(srcData.length<256){
				sendData = new byte[5+srcData.length];
			}else{
				sendData = new byte[5+2+srcData.length];
			}
			
			// The template's header bytes 3 and 4 are overwritten below with the mode and, for
			// short data, the length.
			byte cmd[]=HexUtil.hexToBytes(commandCodes.getCommand("CALCULATEMAC"));
			
			// Only modes 0x00 and 0x80 are accepted; the cast matters because the int literal 0x80
			// is 128, which a Java byte can never equal.
			if(mode == 0x00 || mode == (byte) 0x80){
				cmd[3] = mode;
			}else{
				Log.w(logTag, "Operation fail:command P2 input error,the mode to calculate mac is not supported currently");
				return null;
			}
			
			if(srcData.length<256){
				cmd[4]=(byte) srcData.length;
			}
			
			System.arraycopy(cmd, 0, sendData, 0, 5);
			
			if(srcData.length<256){
				System.arraycopy(srcData, 0, sendData, 5, srcData.length);
			}else{
				// Two-byte big-endian length after the header: 300 bytes give 300/256 = 1 and
				// 300%256 = 44, so the bytes 01 2C.
				sendData[5] = (byte)(srcData.length/256);
				sendData[6] = (byte)(srcData.length%256);
				System.arraycopy(srcData, 0, sendData, 5+2, srcData.length);
			}
			
			byte data[] = new byte[300];

			int realSize = transceiver.transmit(sendData, sendData.length, data,
					3000);
			if (realSize > 0) {
				byte[] realData = new byte[realSize];
				System.arraycopy(data, 0, realData, 0, realSize);
				if ((realData[realSize - 2] == -112)
						&& (realData[realSize - 1] == 0)) {
					//去除数据尾部两个成功标识字节
					realSize = realSize-2;
					String res = ByteUtils2.toHex(realData, realSize);
					
					//前16位为MAC,其后为随机数,长度不足16位则均返回空串
					String resultMac="";
					String generalRandom="";
					if(res.length()>=16){
						if(res.length()>16){
							resultMac=res.substring(0,16);
							generalRandom=res.substring(16);
						}
						else {
							resultMac=res.substring(0,16);
						}
					}
					
					resMap.put("resultMac", resultMac);
					resMap.put("generalRandom", generalRandom);
					return resMap;
				} else {
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_CALCULATEMAC",
							HexUtil.bytesToHex(nullByte));
				}
			} else {
				sendErrorBroadcast("ERROR_CALCULATEMAC", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to calculate mac");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_CALCULATEMAC", "execute error");
		}
		return null;
	}
	
	@Override
	public boolean setPrinterParam(byte cmd, int data) {
		try {
			// 判断是否已连接设备
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to update printer params");
				return false;
			}
			
			if(cmd==0x01){
				if(data>5 || data<1){
					Log.e(logTag, "Operation fail:param value error,only permitted value between 1 and 5");
					return false;
				}
			}else if(cmd==0x02){
				if(data>6 || data<2){
					Log.e(logTag, "Operation fail:param value error,only permitted value between 2 and 6");
					return false;
				}
			}else if(cmd==0x03){
				if(data>9 || data<1){
					Log.e(logTag, "Operation fail:param value error,only permitted value between 1 and 9");
					return false;
				}
			}else if(cmd==0x04){
				if(data>10 || data<1){
					Log.e(logTag, "Operation fail:param value error,only permitted value between 2 and 6");
					return false;
				}
			}else{
				Log.e(logTag, "Operation fail:param type error,only the heat time and gap time between two slips can be set");
				return false;
			}

			// The range checks above keep data within 1–10, so the byte cast cannot wrap.
			byte[] paramByte=new byte[]{(byte) data};
			
			byte[] cmdPrefix=HexUtil.hexToBytes(commandCodes.getCommand("SET_PRINTER_PARAMS"));
			cmdPrefix[3] = cmd;
			cmdPrefix[4] = (byte) paramByte.length;
			
			byte[] sendData = new byte[cmdPrefix.length+paramByte.length];
			System.arraycopy(cmdPrefix, 0, sendData, 0, cmdPrefix.length);
			System.arraycopy(paramByte, 0, sendData, cmdPrefix.length, paramByte.length);
			
			byte resultData[] = new byte[300];
			Log.i(logTag, "prepare to update printer params");
			int realSize = transceiver.transmit(sendData,sendData.length, resultData, 3000);
			
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if ((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)) {
					Log.d(logTag, "operation success");
					return true;
				} else {
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_SET_PRINTERPARAMS", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_SET_PRINTERPARAMS", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to update printer params");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_SET_PRINTERPARAMS", "execute error");
		}	
		
		return false;
	}
	
	@Override
	public boolean printCustomSlip(byte standardCmd, Object data) {
		try {
			// 判断是否已连接设备
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to print custom sales slip");
				return false;
			}
			
			byte[] srcData=null;
			if(data==null){
				Log.e(logTag, "Operation fail:input cann't be null");
				return false;
			}else if(standardCmd==0x03){ //以图片格式打印
				if(data instanceof Bitmap){
					Bitmap bitmap=(Bitmap)data;
					// Byte 01 is put ahead of the compressed image bytes, and the two-byte length
					// prefix added below counts it too.
					String icondata="01"+HexUtil.bytesToHex(BitmapCompressor.getInstance().compress(bitmap));
					srcData=HexUtil.hexToBytes(icondata);
				}else{
					Log.e(logTag, "Operation fail:input data type error");
					return false;
				}
			}else{
				if(data instanceof String){
					srcData=((String) data).getBytes("GBK");
				}else{
					Log.e(logTag, "Operation fail:input data type error");
					return false;
				}
			}
			
			//数据前加两字节长度
			byte[] srcLenByte=new byte[2];
			// Big-endian byte count of the payload: 300 bytes give 01 2C; the count does not
			// include these two prefix bytes.
			srcLenByte[0]=(byte) ((srcData.length)>>8);
			srcLenByte[1]=(byte) (srcData.length);
			
			// Joining the hex strings and decoding again simply concatenates the prefix and the
			// payload.
			String sendPackageStr=HexUtil.bytesToHex(srcLenByte)+HexUtil.bytesToHex(srcData);
			byte[] sendByte=HexUtil.hexToBytes(sendPackageStr);
			System.out.println("srcLen:"+sendByte.length);
			
			byte[] cmd=HexUtil.hexToBytes(commandCodes.getCommand("PRINT_CHARACTERIZED_SALES_SLIP"));
			cmd[3]=standardCmd;
			
			//仅类型0x02和0x03允许分包发送
			if(sendByte.length>254 && standardCmd!=0x02 && standardCmd!=0x03){
				Log.d(logTag, "data length error");
				return false;
			}
			// packageNum is the number of chunks after the first: 600 bytes give 600/254 = 2, so
			// three chunks of 254, 254 and 92; 508 bytes also give 2, reduced to 1 because they
			// divide evenly, so two full chunks.
			int packageNum=sendByte.length/254;
			if ((sendByte.length % 254) == 0) {
				packageNum -=1;
			}
			
			Log.i(logTag, "prepare to print custom sales slip");
			
			int times = 0;
			// times counts accepted chunks and sets the offset 254*times. Both counters advance
			// only after a 90 00 reply; any other reply or a timeout ends the whole print with
			// false, after earlier chunks have already been sent.
			while(packageNum>=0) {
				byte[] send=null;
				if(packageNum>0) {
					send=new byte[254];
					if(standardCmd==(byte)0x02||standardCmd==(byte)0x03) {
						// Header byte 2 set to 1 marks that more chunks follow; the last chunk
						// sets it back to 0.
						cmd[2] = 1;
					}
				}
				else {
					send=new byte[sendByte.length-times*254];
					cmd[2] = 0;
				}
				
				// A chunk holds at most 254 bytes, so its length always fits the one-byte header
				// field.
				cmd[4] = (byte)send.length;
				System.arraycopy(sendByte, 254*times, send, 0, send.length);
				
				byte[] data1=new byte[cmd.length+send.length];
				
				System.arraycopy(cmd, 0, data1, 0, cmd.length);
				System.arraycopy(send, 0, data1, cmd.length, send.length);
				
				byte resultData[] = new byte[300];
				
				int realSize = transceiver.transmit(data1, data1.length, resultData,3000);
				if(realSize>0){
					byte[] realData = new byte[realSize];
					System.arraycopy(resultData, 0, realData, 0, realSize);
					if ((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)) {
						Log.d(logTag, "print section success");
						packageNum-=1;
						times+=1;
					}else {
						Log.d(logTag, "print section fail");
						byte[] nullByte = new byte[2];
						nullByte[0] = realData[(realSize - 2)];
						nullByte[1] = realData[(realSize - 1)];
						sendErrorBroadcast("ERROR_PRINT_CHARACTERIZEDSALESSLIP", HexUtil.bytesToHex(nullByte));
						return false;
					}
				}else {
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_PRINT_CHARACTERIZEDSALESSLIP", "interaction timeout");
					return false;
				}
			}	
			
			Log.i(logTag, "print operation success");
			return true; 
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to print custom sales slip");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_PRINT_CHARACTERIZEDSALESSLIP", "execute error");
			return false;
		}
	}
	
	@Override
	public boolean setPrinterParamText(byte cmd, String data) {
		try {
			// 判断是否已连接设备
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to update printer params");
				return false;
			}
			
			//判断长度是否合法
			if (data == null) {
				Log.e(logTag, "Operation fail:input cann't be null");
				return false;
			}else if (data.length() % 2 != 0) {
				Log.e(logTag, "Operation fail:param data length error");
				return false;
			}
			// A trimmed length of 4 also meets the even-length rule above; Long.valueOf rejects
			// non-digits, which is logged as a format error.
			if(cmd==0x00){
				if(data.trim().length() != 4){
					return false;
				}else{
					try{
						long value=Long.valueOf(data);
						if(value>2500 || value<500 ){
							Log.e(logTag, "Operation fail:param value error,only permitted value between 500 and 2500");
							return false;
						}
					}catch (Exception e) {
						Log.e(logTag, "Operation fail:param format error,only number is permitted");
						return false;
					}
					
				}
			}else if(cmd==0x01){
				if(data.trim().length() != 4){
					return false;
				}else{
					try{
						long value=Long.valueOf(data);
						if(value>9999 || value<2000 ){
							Log.e(logTag, "Operation fail:param value error,only permitted value between 2000 and 9999");
							return false;
						}
					}catch (Exception e) {
						Log.e(logTag, "Operation fail:param format error,only number is permitted");
						return false;
					}
					
				}
			}else{
				Log.e(logTag, "Operation fail:param type error,only the heat time and gap time between two slips can be set");
				return false;
			}
			
			//先查看当前的参数,是否需要改变
			String printParam=getPrinterParams();
			// Current settings are hex digits at fixed places: 0–3 for cmd 0x00, 4–7 for cmd 0x01
			// and 8–9 for a third value, so at least 10 digits are needed to compare.
			if(printParam!=null&&printParam.length()>=10){
				if(cmd==0x00){
					if(data.equals(printParam.substring(0,4))){
						Log.i(logTag, "printer param is up to date");
						return true; 
					}
				}else if(cmd==0x01){
					if(data.equals(printParam.substring(4,8))){
						Log.i(logTag, "printer param is up to date");
						return true; 
					}
				}else if(cmd==0x02){
					if(data.equals(printParam.substring(8,10))){
						Log.i(logTag, "printer param is up to date");
						return true; 
					}
				}
			}
			
			// Decoding the decimal digits as hex: "0800" gives the bytes 08 00, so the device
			// receives the number one decimal digit per nibble.
			byte[] paramByte=HexUtil.hexToBytes(data);
			
			byte[] cmdPrefix=HexUtil.hexToBytes(commandCodes.getCommand("SET_PRINTER_PARAMS"));
			cmdPrefix[3] = cmd;
			cmdPrefix[4] = (byte) paramByte.length;
			
			byte[] sendData = new byte[cmdPrefix.length+paramByte.length];
			System.arraycopy(cmdPrefix, 0, sendData, 0, cmdPrefix.length);
			System.arraycopy(paramByte, 0, sendData, cmdPrefix.length, paramByte.length);
			
			byte resultData[] = new byte[300];
			Log.i(logTag, "prepare to update printer params");
			int realSize = transceiver.transmit(sendData,sendData.length, resultData, 3000);
			
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if ((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)) {
					Log.d(logTag, "operation success");
					return true;
				} else {
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_SET_PRINTERPARAMS", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_SET_PRINTERPARAMS", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to update printer params");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_SET_PRINTERPARAMS", "execute error");
		}	
		
		return false;
	}
	
	@Override
	public boolean printSalesSlipRecord(SalesRecord salesRecord,byte type) {
		if(salesRecord==null){
			return false;
		}else {
			
			try {
				//交易金额,左补0至12位
				String amount=salesRecord.getAmount();
				// Amount "1500" becomes "000000001500"; a longer amount stays as it is and
				// printSalesSlipDetail then leaves the amount tag out because it only accepts
				// exactly 12 digits.
				while(amount.length()<12){
					amount="0"+amount;
				}
				
				String issuerCode=salesRecord.getIssuerCode();
				//不为空则右补空格至11位
				while(issuerCode!=null&&issuerCode.length()<11){
					issuerCode=issuerCode+" ";
				}
				if(issuerCode!=null){
					//转换成16进制字符串
					issuerCode=HexUtil.bytesToHex(issuerCode.getBytes());
				}	
				
				String merchantCode=salesRecord.getMerchantCode();
				//不为空则右补空格至11位
				while(merchantCode!=null&&merchantCode.length()<11){
					merchantCode=merchantCode+" ";
				}
				if(merchantCode!=null){
					//转换成16进制字符串
					merchantCode=HexUtil.bytesToHex(merchantCode.getBytes());
				}	
				
				// printSalesSlipDetail keeps these only when their hex length matches: a
				// 15-character merchant number gives the 30 digits tag 42 needs, an 8-character
				// terminal number the 16 of tag 41, a 2-character operator number the 4 of tag 40.
				String merchantNum=HexUtil.bytesToHex(salesRecord.getMerchantNum().getBytes());
				String terminalNum=HexUtil.bytesToHex(salesRecord.getTerminalNum().getBytes());
				String operatorNum=HexUtil.bytesToHex(salesRecord.getOperatorNum().getBytes());
				String cardCompanyCode=HexUtil.bytesToHex(salesRecord.getCardCompanyCode().getBytes());
				String authCode=HexUtil.bytesToHex(salesRecord.getAuthCode().getBytes());
				String referenceNum=HexUtil.bytesToHex(salesRecord.getReferenceNum().getBytes());
				
				// Card number, dates, batch and voucher numbers, amount and the remaining fields
				// are passed through without encoding, so they must already be hex digits where
				// the slip builder expects them.
				boolean result=printSalesSlipDetail(
						salesRecord.getMerchantName(),
						merchantNum,
						terminalNum,
						operatorNum,
						salesRecord.getCardNum(),
						cardCompanyCode,
						issuerCode,
						merchantCode,
						salesRecord.getTransType(),
						salesRecord.getExpiryDate(),
						salesRecord.getBatchNum(),
						salesRecord.getVoucherNum(),
						authCode,
						salesRecord.getTradeTime(),
						salesRecord.getTradeDate(),
						referenceNum,
						amount,
						salesRecord.getIcData(),
						salesRecord.getBarcode(),
						salesRecord.getQrCode(),
						salesRecord.getCurrency(),
						salesRecord.getAdditionalInfo(),
						type
						);
				
				return result;
			}catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
	}
	
	@Override
	public boolean updateTransKey(Object transKey) {
		try {
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to update transport key");
				return false;
			}
			
			byte srcData[] = null;
			if (transKey == null) {
				Log.e(logTag, "Operation fail:input cann't be null");
			} else if (transKey instanceof String) {
				String tempData = (String)transKey;
				// The check uses the trimmed length, so surrounding spaces pass it, while the
				// untrimmed text is what gets decoded.
				if (tempData.trim().length() != 32) {
					Log.e(logTag, "Operation fail:length error");
					return false;
				}
				srcData = HexUtil.hexToBytes(tempData);
			} else if (transKey instanceof byte[]) {
				byte[] tempByteData=(byte[]) transKey;
				if(tempByteData.length!=16){
					Log.e(logTag, "Operation fail:length error");
					return false;
				}
				srcData = (byte[])transKey;
			} else {
				Log.e(logTag, "Operation Fail:input is limmited to string or byte[]");
				return false;
			}
			
			byte[] cmd=HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_TRANSKEY"));
			cmd[4] = (byte)srcData.length;
			byte[] sendData=new byte[cmd.length+srcData.length];
			
			System.arraycopy(cmd, 0, sendData, 0, cmd.length);
			System.arraycopy(srcData, 0, sendData, cmd.length, srcData.length);
			
			byte resultData[] = new byte[300];
			Log.i(logTag, "prepare to update transKey");
			
			int realSize = transceiver.transmit(sendData,sendData.length, resultData,3000);
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					Log.d(logTag, "operation success");
					return true;
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_UPDATETRANSKEY", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_UPDATETRANSKEY", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to update transKey");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_UPDATETRANSKEY","execute error");
		}
		return false;
	}
	
	@Override
	public boolean updateUserDefinedInfo(Object info, byte index) {
		if (!isDeviceConnected()) {
			Log.d(logTag, "no connection detected，unable to update user defined information");
			return false;
		}
		
		try {
			byte srcData[] = null;
			if (info == null) {
				Log.e(logTag, "Operation fail:input cann't be null");
			} else if (info instanceof String) {
				String tempData = (String)info;
				if (tempData.trim().length() == 0 || tempData.trim().length() % 2 != 0) {
					Log.e(logTag, "Operation fail:length error");
					return false;
				}
				srcData = HexUtil.hexToBytes(tempData);
			} else if (info instanceof byte[]) {
				srcData = (byte[])info;
			} else {
				Log.e(logTag, "Operation Fail:input is limmited to string or byte[]");
				return false;
			}
			
			Log.i(logTag, "prepare to update user defined information");
			byte[] cmd=HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_USERDEFINEDINFO"));
			cmd[2] = index;
			cmd[4] = (byte)srcData.length;
			
			byte[] sendData=new byte[cmd.length+srcData.length];
			System.arraycopy(cmd, 0, sendData, 0, cmd.length);
			System.arraycopy(srcData, 0, sendData, cmd.length, srcData.length);
			
			byte resultData[] = new byte[300];
			Log.i(logTag, "prepare to update user defined");
			
			int realSize = transceiver.transmit(sendData,sendData.length, resultData,3000);
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					Log.d(logTag, "operation success");
					return true;
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_UPDATEUSERDEFINEDINFO", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_UPDATEUSERDEFINEDINFO", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to update user defined info");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_UPDATEUSERDEFINEDINFO","execute error");
		}
		return false;
	}
	
	@Override
	public boolean updateMerchantTerminalNum(String merchantTerminalNum) {
		if (!isDeviceConnected()) {
			Log.d(logTag, "no connection detected，unable to update merchant and terminal number");
			return false;
		}
		if (merchantTerminalNum == null || merchantTerminalNum.length() != 23) {
			Log.d(logTag, "input param length error");
			return false;
		}
		
		try {
			byte cmd[] = HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_TERMERNUM"));
			byte data[] = merchantTerminalNum.getBytes();
			
			// For 23 single-byte characters this writes 23 into header byte 4.
			cmd[4] = (byte)data.length;
			
			byte sendData[]=new byte[cmd.length+data.length];
			System.arraycopy(cmd, 0, sendData, 0, cmd.length);
			System.arraycopy(data, 0, sendData, cmd.length, data.length);
			
			byte resultData[] = new byte[300];
			Log.i(logTag, "prepare to set merchant and terminal number");
			
			int realSize = transceiver.transmit(sendData, sendData.length, resultData,
					3000);
			if(realSize > 0) {
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if ((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)) {
					Log.d(logTag, "operation success");
					return true;
				} else {
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_UPDATEMERTERNUM", HexUtil.bytesToHex(nullByte));
				}
			} else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_UPDATEMERTERNUM", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to update merchant and terminal number");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_UPDATEMERTERNUM", "execute error");
		}
		
		return false;
	}
	
	/**
	 * Fixed text built into the class; it does not ask the device, unlike getDeviceVersion and
	 * getHardwareVersion.
	 */
	public String getSdkVersion() {
		return "V1.00.00.R4323";
	}
	
	public  DeviceType getDeviceType(){
		return deviceType;
	}
	
	
	/**
	 * Bluetooth is connected only when both BluetoothHelper.connected and
	 * BluetoothStatus.linkEstablished are set; audio needs audioReady plus a headset with
	 * microphone, checked anew on each call; USB and an uninitialised SDK give false.
	 */
	public boolean isDeviceConnected() {
		if(deviceType!=null){
			if(deviceType==DeviceType.BT_DEVICE){
				// Both flags are read through their class names, so every instance of this class
				// sees the same Bluetooth state.
				return BluetoothHelper.connected && BluetoothStatus.linkEstablished;
			}else if(deviceType==DeviceType.AUDIO_DEVICE){
				if(audioReady&&isHeadsetMicPlugged()){
					return true;
				}
			}else{ //USB，当前不支持
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns true when nothing is connected. For Bluetooth it first sends DISCONN_DEVICE so the
	 * device is told before the link drops, then closes the transport and clears audioReady only
	 * if the close succeeded.
	 */
	public boolean disconnectDevice() {
		if(!isDeviceConnected()){
			System.out.println("当前无设备连接，无需断开");
			return true;
		}else{
			if(deviceType==DeviceType.BT_DEVICE){
				//先发送断开指令
				byte data[]=new byte[300];
				byte[] cmd=HexUtil.hexToBytes(commandCodes.getCommand("DISCONN_DEVICE"));
				// The reply to the disconnect command and its byte count are ignored; the
				// transport is closed whatever the device answered.
				transceiver.transmit(cmd, cmd.length, data,3000);
				
			}
			
			boolean result=transceiver.disconnect();	
			if(result){
				audioReady=false;
			}
			return result;
		}
	}
	
	/**
	 * Unregisters the Bluetooth found receiver if initDevice registered one; it returns true in
	 * every path and neither disconnects nor resets deviceType.
	 */
	public boolean releaseDevice() {

		if(deviceType==null){
			System.out.println("SDK未初始化，无需释放资源");
		}else{
			if(deviceType==DeviceType.BT_DEVICE){
				if(this.foundReceiver!=null){
					// The receiver was registered on the application context in initDevice, so it
					// has to be unregistered from that same context.
					context.getApplicationContext().unregisterReceiver(this.foundReceiver);
					this.foundReceiver=null;
				}		
			}
			return true;
		}
		return true;
		
	}

	@Override
	public boolean[] updateWorkKeys(String paramTdk, String paramPik,
			String paramMak) {
		boolean[] updateRes=new boolean[3];
		updateRes[0]=false;
		updateRes[1]=false;
		updateRes[2]=false;
		
		try {
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected, unable to update work keys");
				return updateRes;
			}
			
			String input = "";
			if (paramTdk == null || paramTdk.trim().length() == 0) {
				Log.i(logTag, "tdk will not be updated.");
			} else if (paramTdk.trim().length() == 24
					|| paramTdk.trim().length() == 40) {
				Log.i(logTag, "prepare to update TDK");
				if (paramTdk.trim().length() == 24) {
					// Frame of 5 header bytes plus 12 key bytes gives 17; the 24 digits decode to
					// exactly those 12 bytes.
					byte[] data = new byte[17];
					byte[] cmd = HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_TDK"));
					cmd[3] = 1;
					cmd[4] = 12;
					System.arraycopy(cmd, 0, data, 0, 5);
					input = paramTdk;
					System.arraycopy(HexUtil.hexToBytes(input), 0, data, 5, 12);
					byte resultData[] = new byte[300];
					int realSize = transceiver.transmit(data, data.length,
							resultData, 3000);
					if (realSize > 0) {
						byte[] realData = new byte[realSize];
						System.arraycopy(resultData, 0, realData, 0, realSize);
						if ((realData[realSize - 2] == -112)
								&& (realData[realSize - 1] == 0)) {
							Log.d(logTag, "succeed updating TDK");
							updateRes[0]=true;
						} else {
							Log.d(logTag, "更新TDK失败");
							byte[] nullByte = new byte[2];
							nullByte[0] = realData[(realSize - 2)];
							nullByte[1] = realData[(realSize - 1)];
							sendErrorBroadcast("ERROR_UPDATEWORKKEY",
									HexUtil.bytesToHex(nullByte));
						}
					} else {
						Log.d(logTag, "指令交互超时");
						sendErrorBroadcast("ERROR_UPDATEWORKKEY",
								"interaction timeout");
					}
				} else {
					// 40 hex digits decode to 20 bytes, so this frame is 25 bytes long.
					byte[] data = new byte[25];
					byte[] cmd = HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_TDK"));
					cmd[3] = 0;
					cmd[4] = 20;
					System.arraycopy(cmd, 0, data, 0, 5);
					input = paramTdk;
					System.arraycopy(HexUtil.hexToBytes(input), 0, data, 5, 20);
					byte resultData[] = new byte[300];
					int realSize = transceiver.transmit(data, data.length,
							resultData, 3000);
					if (realSize > 0) {
						byte[] realData = new byte[realSize];
						System.arraycopy(resultData, 0, realData, 0, realSize);
						if ((realData[realSize - 2] == -112)
								&& (realData[realSize - 1] == 0)) {
							Log.d(logTag, "succeed updating TDK");
							updateRes[0]=true;
						} else {
							Log.d(logTag, "更新TDK失败");
							byte[] nullByte = new byte[2];
							nullByte[0] = realData[(realSize - 2)];
							nullByte[1] = realData[(realSize - 1)];
							sendErrorBroadcast("ERROR_UPDATEWORKKEY",HexUtil.bytesToHex(nullByte));
						}
					} else {
						Log.d(logTag, "指令交互超时");
						sendErrorBroadcast("ERROR_UPDATEWORKKEY","interaction timeout");
					}
				}
			} else {
				Log.i(logTag, "Failed updating tdk:length error.");
				updateRes[0]=false;
			}
			// PIK follows the same length rules as TDK; a failed TDK step does not stop this one.
			if (paramPik == null || paramPik.trim().length() == 0) {
				Log.i(logTag, "pik will not be updated.");
			} else if (paramPik.trim().length() == 24
					|| paramPik.trim().length() == 40) {
				Log.i(logTag, "prepare to update PIK");
				if (paramPik.trim().length() == 24) {
					byte[] data = new byte[17];
					byte[] cmd = HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_PIK"));
					cmd[3] = 1;
					cmd[4] = 12;
					System.arraycopy(cmd, 0, data, 0, 5);
					input = paramPik;
					System.arraycopy(HexUtil.hexToBytes(input), 0, data, 5, 12);
					byte resultData[] = new byte[300];
					int realSize = transceiver.transmit(data, data.length,
							resultData, 3000);
					if (realSize > 0) {
						byte[] realData = new byte[realSize];
						System.arraycopy(resultData, 0, realData, 0, realSize);
						if ((realData[realSize - 2] == -112)
								&& (realData[realSize - 1] == 0)) {
							Log.d(logTag, "succeed updating PIK");
							updateRes[1]=true;
						} else {
							Log.d(logTag, "更新PIK失败");
							byte[] nullByte = new byte[2];
							nullByte[0] = realData[(realSize - 2)];
							nullByte[1] = realData[(realSize - 1)];
							sendErrorBroadcast("ERROR_UPDATEWORKKEY",
									HexUtil.bytesToHex(nullByte));
						}
					} else {
						Log.d(logTag, "指令交互超时");
						sendErrorBroadcast("ERROR_UPDATEWORKKEY",
								"interaction timeout");
					}
				} else {
					byte[] data = new byte[25];
					byte[] cmd = HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_PIK"));
					cmd[3] = 0;
					cmd[4] = 20;
					System.arraycopy(cmd, 0, data, 0, 5);
					input = paramPik;
					System.arraycopy(HexUtil.hexToBytes(input), 0, data, 5, 20);
					byte resultData[] = new byte[300];
					int realSize = transceiver.transmit(data, data.length,
							resultData, 3000);
					if (realSize > 0) {
						byte[] realData = new byte[realSize];
						System.arraycopy(resultData, 0, realData, 0, realSize);
						if ((realData[realSize - 2] == -112)
								&& (realData[realSize - 1] == 0)) {
							Log.d(logTag, "succeed updating PIK");
							updateRes[1]=true;
						} else {
							Log.d(logTag, "更新PIK失败");
							byte[] nullByte = new byte[2];
							nullByte[0] = realData[(realSize - 2)];
							nullByte[1] = realData[(realSize - 1)];
							sendErrorBroadcast("ERROR_UPDATEWORKKEY",HexUtil.bytesToHex(nullByte));
						}
					} else {
						Log.d(logTag, "指令交互超时");
						sendErrorBroadcast("ERROR_UPDATEWORKKEY","interaction timeout");
					}
				}
			} else {
				Log.i(logTag, "Failed updating pik:length error.");
				updateRes[1]=false;
			}

			// MAK uses the same rules again; its outcome goes in the third flag.
			if (paramMak == null || paramMak.trim().length() == 0) {
				Log.i(logTag, "mak will not be updated.");
			} else if (paramMak.trim().length() == 24
					|| paramMak.trim().length() == 40) {
				Log.i(logTag, "prepare to update MAK");
				if (paramMak.trim().length() == 24) {
					byte[] data = new byte[17];
					byte[] cmd = HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_MAK"));
					cmd[3] = 1;
					cmd[4] = 12;
					System.arraycopy(cmd, 0, data, 0, 5);
					input = paramMak;
					System.arraycopy(HexUtil.hexToBytes(input), 0, data, 5, 12);
					byte resultData[] = new byte[300];
					int realSize = transceiver.transmit(data, data.length,
							resultData, 3000);
					if (realSize > 0) {
						byte[] realData = new byte[realSize];
						System.arraycopy(resultData, 0, realData, 0, realSize);
						if ((realData[realSize - 2] == -112)
								&& (realData[realSize - 1] == 0)) {
							Log.d(logTag, "succeed updating MAK");
							updateRes[2]=true;
						} else {
							Log.d(logTag, "更新MAK失败");
							byte[] nullByte = new byte[2];
							nullByte[0] = realData[(realSize - 2)];
							nullByte[1] = realData[(realSize - 1)];
							sendErrorBroadcast("ERROR_UPDATEWORKKEY",
									HexUtil.bytesToHex(nullByte));
						}
					} else {
						Log.d(logTag, "指令交互超时");
						sendErrorBroadcast("ERROR_UPDATEWORKKEY",
								"interaction timeout");
					}
				} else {
					byte[] data = new byte[25];
					byte[] cmd = HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_MAK"));
					cmd[3] = 0;
					cmd[4] = 20;
					System.arraycopy(cmd, 0, data, 0, 5);
					input = paramMak;
					System.arraycopy(HexUtil.hexToBytes(input), 0, data, 5, 20);
					byte resultData[] = new byte[300];
					int realSize = transceiver.transmit(data, data.length,
							resultData, 3000);
					if (realSize > 0) {
						byte[] realData = new byte[realSize];
						System.arraycopy(resultData, 0, realData, 0, realSize);
						if ((realData[realSize - 2] == -112)
								&& (realData[realSize - 1] == 0)) {
							Log.d(logTag, "succeed updating MAK");
							updateRes[2]=true;
						} else {
							Log.d(logTag, "更新MAK失败");
							byte[] nullByte = new byte[2];
							nullByte[0] = realData[(realSize - 2)];
							nullByte[1] = realData[(realSize - 1)];
							sendErrorBroadcast("ERROR_UPDATEWORKKEY",
									HexUtil.bytesToHex(nullByte));
						}
					} else {
						Log.d(logTag, "指令交互超时");
						sendErrorBroadcast("ERROR_UPDATEWORKKEY",
								"interaction timeout");
					}
				}
			} else {
				Log.i(logTag, "Failed updating mak:length error.");
				updateRes[2]=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(logTag, "error occurs trying to update work keys");
			sendErrorBroadcast("ERROR_UPDATEWORKKEY", "execute error");
			updateRes[2]=false;
		}
		
		return updateRes;
	}
	
	@Override
	public boolean reprintSalesSlip() {
		try {
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to reprint sales slip");
				return false;
			}
			
			byte data[] = HexUtil.hexToBytes(commandCodes.getCommand("REPRINT_SALES_SLIP"));
			byte resultData[] = new byte[300];
			Log.i(logTag, "prepare to reprint sales slip");
			
			int realSize = transceiver.transmit(data, data.length, resultData,
					3000);
			if(realSize > 0) {
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				
				if ((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)) {
					Log.d(logTag, "operation success");
					return true;
				} else {
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_REPRINTSALESSLIP", HexUtil.bytesToHex(nullByte));
				}
				
			} else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_REPRINTSALESSLIP", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to reprint sales slip");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_REPRINTSALESSLIP", "execute error");
		}
		
		return false;
	}
	
	@Override
	public boolean updateAid(Object aid) {
		try {
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to update AID");
				return false;
			}
			
			byte srcData[] = null;
			if (aid == null) {
				Log.e(logTag, "Operation AID cann't be null");
			} else if (aid instanceof String) {
				String tempData = (String)aid;
				if (tempData.trim().length() == 0 || tempData.trim().length() % 2 != 0) {
					Log.e(logTag, "Operation fail:length error");
					return false;
				}
				srcData = HexUtil.hexToBytes(tempData);
			} else if (aid instanceof byte[]) {
				srcData = (byte[])aid;
			} else {
				Log.e(logTag, "Operation AID is limmited to string or byte[]");
				return false;
			}
			
			byte sendData[] = null;
			byte cmd[] = HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_AID"));
			
			if(srcData.length<256){
				sendData = new byte[5+srcData.length];
				cmd[4] = (byte)srcData.length;
				System.arraycopy(cmd, 0, sendData, 0, 5);
				System.arraycopy(srcData, 0, sendData, 5, srcData.length);
			}else{
				sendData = new byte[5+2+srcData.length];
				System.arraycopy(cmd, 0, sendData, 0, 5);
				sendData[5]=(byte) (srcData.length/256);
				sendData[6]=(byte) (srcData.length%256);
				System.arraycopy(srcData, 0, sendData, 5+2, srcData.length);
			}
			
			byte resultData[] = new byte[300];
			
			Log.i(logTag, "prepare to update AID");
			int realSize = transceiver.transmit(sendData,sendData.length, resultData, 3000);
			
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if ((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)) {
					Log.d(logTag, "operation success");
					return true;
				} else {
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_UPDATEAID", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_UPDATEAID", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to update AID");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_UPDATEAID", "execute error");
		}	
		
		return false;
	}
	
	@Override
	public boolean printSalesSlip(String salesSlipInfo) {
		try {
			// 判断是否已连接设备
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to print sales slip");
				return false;
			}
			
			if (salesSlipInfo == null) {
				Log.e(logTag, "Operation fail:salesSlipInfo cann't be null");
				return false;
			} else if (salesSlipInfo.length() % 2 != 0) {
				Log.e(logTag, "Operation fail:salesSlipInfo length error");
				return false;
			}
			
			byte[] srcData=HexUtil.hexToBytes(salesSlipInfo);
			
			byte[] cmd=HexUtil.hexToBytes(commandCodes.getCommand("PRINT_SALES_SLIP"));
			
			// For 300 bytes packageNum is 1: a 254-byte chunk with byte 2 set to 1, then 46 bytes
			// with byte 2 set to 0. An empty string gives 0 bytes, packageNum -1, and the loop
			// never runs, so the method returns true without sending anything.
			int packageNum=srcData.length/254;
			if ((srcData.length % 254) == 0) {
				packageNum -=1;
			}
			
			Log.i(logTag, "prepare to print sales slip");
			
			int times = 0;
			while(packageNum>=0) {
				byte[] send=null;
				if(packageNum>0) {
					send=new byte[254];
					cmd[2] = 1;
				}
				else {
					// The last chunk carries whatever is left after times full chunks.
					send=new byte[srcData.length-times*254];
					cmd[2] = 0;
				}
				
				cmd[4] = (byte)send.length;
				System.arraycopy(srcData, 254*times, send, 0, send.length);
				
				byte[] data=new byte[cmd.length+send.length];
				
				System.arraycopy(cmd, 0, data, 0, cmd.length);
				System.arraycopy(send, 0, data, cmd.length, send.length);
				
				byte resultData[] = new byte[300];
				
				int realSize = transceiver.transmit(data, data.length, resultData,3000);
				if(realSize>0){
					byte[] realData = new byte[realSize];
					System.arraycopy(resultData, 0, realData, 0, realSize);
					if ((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)) {
						Log.d(logTag, "print section success");
						packageNum-=1;
						times+=1;
					}else {
						Log.d(logTag, "print section fail");
						byte[] nullByte = new byte[2];
						nullByte[0] = realData[(realSize - 2)];
						nullByte[1] = realData[(realSize - 1)];
						sendErrorBroadcast("ERROR_PRINTSALESSLIP", HexUtil.bytesToHex(nullByte));
						return false;
					}
				}else {
					Log.d(logTag, "command interaction timeout!");
					sendErrorBroadcast("ERROR_PRINTSALESSLIP", "interaction timeout");
					return false;
				}
			}	
			
			Log.i(logTag, "print operation success");
			return true;
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to print sales slip");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_PRINTSALESSLIP", "execute error");
			return false;
		}
	}
	
	@Override
	public boolean resetPrinterParams() {
		try {
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to reset printer config params");
				return false;
			}
			
			byte data[] = HexUtil.hexToBytes(commandCodes.getCommand("RESET_PRINTER_PARAMS"));
			byte resultData[] = new byte[300];
			Log.i(logTag, "prepare to reset printer params");
			
			int realSize = transceiver.transmit(data, data.length, resultData,
					3000);
			
			if(realSize > 0) {
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if ((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)) {
					Log.d(logTag, "operation success");
					return true;
				} else {
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_RESET_PRINTERPARAMS", HexUtil.bytesToHex(nullByte));
				}
				
			} else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_RESET_PRINTERPARAMS", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to reset printer params");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_RESET_PRINTERPARAMS", "execute error");
		}
		
		return false;
	}
	@Override
	public boolean updateSubAppParams(Object subAppParams) {
		try {
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to update device subapplication parameters");
				return false;
			}
			
			byte srcData[] = null;
			if (subAppParams == null) {
				Log.e(logTag, "Operation fail:input cann't be null");
			} else if (subAppParams instanceof String) {
				String tempData = (String)subAppParams;
				if (tempData.trim().length() != 228) {
					Log.e(logTag, "Operation fail:length error");
					return false;
				}
				srcData = HexUtil.hexToBytes(tempData);
			} else if (subAppParams instanceof byte[]) {
				byte[] tempByteData=(byte[]) subAppParams;
				if(tempByteData.length!=114){
					Log.e(logTag, "Operation fail:length error");
					return false;
				}
				srcData = (byte[])subAppParams;
			} else {
				Log.e(logTag, "Operation Fail:input is limmited to string or byte[]");
				return false;
			}
			
			Log.i(logTag, "prepare to update subapplication parameters");
			
			byte cmd[] = HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_DEVICESUBAPPPARAMS"));
			cmd[4] = (byte)srcData.length;
			
			byte[] sendData=new byte[cmd.length+srcData.length];
			
			System.arraycopy(cmd, 0, sendData, 0, cmd.length);
			System.arraycopy(srcData, 0, sendData, cmd.length, srcData.length);
			
			byte resultData[] = new byte[300];
			
			Log.i(logTag, "prepare to update subapplication parameters");
			int realSize = transceiver.transmit(sendData,sendData.length, resultData, 3000);
			
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if ((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)) {
					Log.d(logTag, "operation success");
					return true;
				} else {
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_UPDATESUBAPPPARAMS", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_UPDATESUBAPPPARAMS", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to update subapplication parameters");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_UPDATESUBAPPPARAMS", "execute error");
		}	
		
		return false;
	}
	
	@Override
	public boolean setDeviceMac(String deviceMac) {
		try {
			// 判断是否已连接设备
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to change device mac");
				return false;
			}

			if (deviceMac == null) {
				Log.e(logTag, "Failed:device mac cann't be set to null");
				return false;
			}
			
			String data=deviceMac.replace(":", "");
			if(data.trim().length() != 12){
				Log.e(logTag, "Failed:device mac length error.");
				return false;
			}
			
			byte[] cmd=HexUtil.hexToBytes(commandCodes.getCommand("SET_DEVICEMAC"));
			
			byte[] macByte=HexUtil.hexToBytes(data);
			
			// Fixed 11-byte frame: the 5 template header bytes copied unchanged, including byte 4,
			// then the 6 address bytes.
			byte sendCommand[]=new byte[11];
			System.arraycopy(cmd, 0, sendCommand, 0, 5);
			System.arraycopy(macByte, 0, sendCommand, 5, 6);
			
			byte resultData[] = new byte[300];
			Log.i(logTag, "prepare to set device mac");
			
			int realSize = transceiver.transmit(sendCommand, sendCommand.length, resultData,
					3000);
			if(realSize > 0) {
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if ((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)) {
					Log.d(logTag, "operation success");
					return true;
				} else {
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_SETDEVICEMAC", HexUtil.bytesToHex(nullByte));
				}
			} else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_SETDEVICEMAC", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to set device mac");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_SETDEVICEMAC", "execute error");
		}
		
		return false;
	}

	/**
	 * Passes straight to the transport and returns its result; there is no connection check and no
	 * broadcast.
	 */
	public boolean cancel() {
		return transceiver.cancel();
	}
	
    @Override
	public String getPrinterParams() {
		try{
			// 判断是否已连接设备
			if (!isDeviceConnected() ) {
				Log.e(logTag, "no connection detected，unable to get printer params");
				return null;
			}
			byte cmd[] = HexUtil.hexToBytes(commandCodes.getCommand("GET_PRINTER_PARAMS"));
			byte data[] = new byte[300];
			Log.i(logTag, "prepare to get printer params");
			
			int realSize = transceiver.transmit(cmd, cmd.length, data,3000);
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(data, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					Log.d(logTag, "operation success");
					//去除数据尾部两个成功标识字节
					realSize=realSize-2;
					
					return ByteUtils2.toHex(realData, realSize);
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_GET_PRINTERPARAMS", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_GET_PRINTERPARAMS", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to get printer params");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_GET_PRINTERPARAMS","execute error");
		}
		return null;
	}
    
    @Override
	public boolean updateMainKey(Object mainKey) {
		try{
			// 判断是否已连接设备
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to update device main key");
				return false;
			}
			
			byte srcData[] = null;
			if (mainKey == null) {
				Log.e(logTag, "Operation fail:input cann't be null");
			} else if (mainKey instanceof String) {
				String tempData = (String)mainKey;
				if (tempData.trim().length() != 40) {
					Log.e(logTag, "Operation fail:length error");
					return false;
				}
				srcData = HexUtil.hexToBytes(tempData);
			} else if (mainKey instanceof byte[]) {
				byte[] tempByteData=(byte[]) mainKey;
				if(tempByteData.length!=20){
					Log.e(logTag, "Operation fail:length error");
					return false;
				}
				srcData = (byte[])mainKey;
			} else {
				Log.e(logTag, "Operation Fail:input is limmited to string or byte[]");
				return false;
			}
			
			byte[] cmd=HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_MAINKEY"));
			cmd[4] = (byte)srcData.length;
			byte[] sendData=new byte[cmd.length+srcData.length];
			
			System.arraycopy(cmd, 0, sendData, 0, cmd.length);
			System.arraycopy(srcData, 0, sendData, cmd.length, srcData.length);
			
			byte resultData[] = new byte[300];
			Log.i(logTag, "prepare to update main key");
			
			int realSize = transceiver.transmit(sendData,sendData.length, resultData,3000);
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					Log.d(logTag, "operation success");
					return true;
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_UPDATEMAINKEY", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_UPDATEMAINKEY", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to update main key");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_UPDATEMAINKEY","execute error");
		}
		return false;
	}

    @Override
	public boolean setDeviceName(String deviceName){
		try {
			// 判断是否已连接设备
			if (!isDeviceConnected() ) {
				Log.e(logTag, "no connection detected，unable to change device name");
				return false;
			}
			
			if (deviceName == null||deviceName.trim().length()==0) {
				Log.d(logTag, "Failed:device name cann't be set to null");
				return false;
			}
			
			byte[] cmd=HexUtil.hexToBytes(commandCodes.getCommand("SET_DEVICENAME"));
			
			byte[] data=deviceName.getBytes();
			
			cmd[4]=(byte) data.length;
			
			byte sendCmd[]=new byte[cmd.length+data.length];
			System.arraycopy(cmd, 0, sendCmd, 0, cmd.length);
			System.arraycopy(data, 0, sendCmd, cmd.length, data.length);
			
			byte resultData[] = new byte[300];
			Log.i(logTag, "prepare to set device name");
			
			int realSize = transceiver.transmit(sendCmd,sendCmd.length, resultData,3000);
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					Log.d(logTag, "operation success");
					return true;
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_SETDEVICENAME", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_SETDEVICENAME", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to set device name");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_SETDEVICENAME","execute error");
		}
		return false;
	}
    
    @Override
	public String getBatchFlowNum() {
		if(!isDeviceConnected()){
			Log.d(logTag, "no connection detected，unable to get batch and flow number");
			return null;
		}
		
		try {
			byte[] cmd = HexUtil.hexToBytes(commandCodes.getCommand("QUERY_BATCHNUM_FLOWNUM"));
			Log.i(logTag, "prepare to get batch and flow number");

			byte data[] = new byte[300];
			int realSize = transceiver.transmit(cmd, cmd.length, data, 3000);
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(data, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					//去除数据尾部两个成功标识字节
					realSize=realSize-2;
					return ByteUtils2.toHex(realData, realSize);
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_QUERYBATCHFLOWNUM", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_QUERYBATCHFLOWNUM", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to get batch and flow number");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_QUERYBATCHFLOWNUM","execute error");
		}
		
		return null;
	}
    
    @Override
	public String getTradeResponse(String responseData) {
		try{
			// 判断是否已连接设备
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to get trade response result");
				return null;
			}
			
			if(responseData==null){
				Log.e(logTag, "Operation fail:input data is not supposed to be null");
				return null;
			}else 	if(responseData.trim().length() != 28){
				Log.e(logTag, "Operation fail:input data length error.");
				return null;
			}else if(!responseData.substring(4).startsWith("91")){
				Log.e(logTag, "Operation fail:authentication data is not started with 91.");
				return null;
			}
			
			// Fixed 19-byte frame: the 5 template header bytes unchanged, then the 14 response
			// bytes.
			byte sendCmd[]=new byte[19];
			
			System.arraycopy(HexUtil.hexToBytes(commandCodes.getCommand("TRADE_RESPONSE")), 0, sendCmd, 0, 5);
			System.arraycopy(HexUtil.hexToBytes(responseData), 0, sendCmd, 5, 14);
			
			Log.i(logTag, "prepare to get trade response result");
			
			byte data[] = new byte[300];
			int realSize = transceiver.transmit(sendCmd, sendCmd.length,data,3000);
			if(realSize > 0){
				byte[] realData = new byte[realSize];
				System.arraycopy(data, 0, realData, 0, realSize);
				if((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)){
					//去除数据尾部两个成功标识字节
					realSize=realSize-2;
					return ByteUtils2.toHex(realData, realSize);
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_TRADERESPONSE", HexUtil.bytesToHex(nullByte));
				}
			}else{
				sendErrorBroadcast("ERROR_TRADERESPONSE", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to involke tradeResponse");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_TRADERESPONSE", "execute error");
		}
		
		return null;
	}
    
	@Override
	public boolean updateRid(Object rid) {
		try {
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to update RID");
				return false;
			}
			
			byte srcData[] = null;
			if (rid == null) {
				Log.e(logTag, "Operation RID cann't be null");
			} else if (rid instanceof String) {
				String tempData = (String)rid;
				if (tempData.trim().length() == 0 || tempData.trim().length() % 2 != 0) {
					Log.e(logTag, "Operation fail:length error");
					return false;
				}
				srcData = HexUtil.hexToBytes(tempData);
			} else if (rid instanceof byte[]) {
				srcData = (byte[])rid;
			} else {
				Log.e(logTag, "Operation RID is limmited to string or byte[]");
				return false;
			}
			
			byte sendData[] = null;
			byte cmd[] = HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_RID"));
			
			if(srcData.length<256){
				sendData = new byte[5+srcData.length];
				cmd[4] = (byte)srcData.length;
				System.arraycopy(cmd, 0, sendData, 0, 5);
				System.arraycopy(srcData, 0, sendData, 5, srcData.length);
			}else{
				sendData = new byte[5+2+srcData.length];
				System.arraycopy(cmd, 0, sendData, 0, 5);
				sendData[5]=(byte) (srcData.length/256);
				sendData[6]=(byte) (srcData.length%256);
				System.arraycopy(srcData, 0, sendData, 5+2, srcData.length);
			}
			
			byte resultData[] = new byte[300];
			
			Log.i(logTag, "prepare to update RID");
			int realSize = transceiver.transmit(sendData,sendData.length, resultData, 3000);
			
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if ((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)) {
					Log.d(logTag, "operation success");
					return true;
				} else {
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_UPDATERID", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_UPDATERID", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to update RID");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_UPDATERID", "execute error");
		}	
		
		return false;
	}

	@Override
	public String getDeviceCsn() {
		try{
			if(!isDeviceConnected()){
				Log.e(logTag, "no connection detected，unable to get device CSN");
				return null;
			}
			byte cmd[] = HexUtil.hexToBytes(commandCodes.getCommand("QUERY_DEVICECSN"));
			
			Log.i(logTag, "prepare to get device CSN");
			byte data[] = new byte[300];
			int realSize = transceiver.transmit(cmd, cmd.length,data,3000);
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(data, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					//去除数据尾部两个成功标识字节
					realSize=realSize-2;
					return ByteUtils2.toHex(realData, realSize);
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_GETCSN", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_GETCSN", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to get device CSN");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_GETCSN","execute error");
		}
		return null;
	}
	
	@Override
	public boolean updateBatchFlowNum(String updateData) {
		if (!isDeviceConnected()) {
			Log.d(logTag, "no connection detected，unable to update batch and flow number");
			return false;
		}
		if (updateData == null || updateData.trim().length() != 12) {
			Log.d(logTag, "input param length error");
			return false;
		}
		
		try {
			byte cmd[] = HexUtil.hexToBytes(commandCodes.getCommand("UPDATE_BATCHFLOWNUM"));
			byte data[] = HexUtil.hexToBytes(updateData);
			
			cmd[4] = (byte)data.length;
			
			byte sendData[]=new byte[cmd.length+data.length];
			System.arraycopy(cmd, 0, sendData, 0, cmd.length);
			System.arraycopy(data, 0, sendData, cmd.length, data.length);
			
			byte resultData[] = new byte[300];
			Log.i(logTag, "prepare to set batch and flow number");
			
			int realSize = transceiver.transmit(sendData, sendData.length, resultData,
					3000);
			if(realSize > 0) {
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if ((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)) {
					Log.d(logTag, "operation success");
					return true;
				} else {
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_UPDATEBATCHFLOWNUM", HexUtil.bytesToHex(nullByte));
				}
			} else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_UPDATEBATCHFLOWNUM", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to update batch and flow number");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_UPDATEBATCHFLOWNUM", "execute error");
		}
		
		return false;
	}
	
	@Override
	public String getDevicePn(){
		try {
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to get device PN");
				return null;
			}
			byte cmd[] = HexUtil.hexToBytes(commandCodes.getCommand("QUERY_DEVICEPN"));
			
			byte data[] = new byte[300];
			Log.i(logTag, "prepare to get device PN");
			
			int realSize = transceiver.transmit(cmd, cmd.length,data,3000);
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(data, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					//去除数据尾部两个成功标识字节
					realSize=realSize-2;
					String pnInfo=ByteUtils2.toHex(realData, realSize);
					
					// The parser is given 03 as the tag to recognise; the value of the first
					// parsed item is returned and its tag is not compared. An empty parse result
					// throws on index 0 and the catch returns null with 'execute error'.
					TlvParser tlvParser=new TlvParser(new String[]{"03"});
					TlvItem[] tlvEntries=tlvParser.parse(HexUtil.hexToBytes(pnInfo));
					return HexUtil.bytesToHex(tlvEntries[0].getValue());
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_QUERYDEVICEPN", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_QUERYDEVICEPN", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to get device PN");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_QUERYDEVICEPN","execute error");
		}
		return null;
	}

	@Override
	public String getSubAppParams(){
		try {
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to get device sub application params");
				return null;
			}
			byte cmd[] = HexUtil.hexToBytes(commandCodes.getCommand("QUERY_DEVICESUBAPPPARAMS"));
			
			Log.i(logTag, "prepare to get device sub application params");
			byte data[] = new byte[300];
			
			int realSize = transceiver.transmit(cmd, cmd.length,	data, 3000);
			if(realSize > 0) {
				byte[] realData = new byte[realSize];
				System.arraycopy(data, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					//去除数据尾部两个成功标识字节
					realSize=realSize-2;
					String appInfo=ByteUtils2.toHex(realData, realSize);
					// An empty or blank payload returns "" instead of null, so null is returned
					// only when the query failed.
					if(appInfo!=null&&appInfo.trim().length()!=0){
						return appInfo;
					}else{
						return "";
					}
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_QUERYSUBAPPPARAMS", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_QUERYSUBAPPPARAMS", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to get device sub application params");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_QUERYSUBAPPPARAMS", "execute error");
		}
		return null;
	}

	@Override
	public String getDeviceVersion(){	
		try {
			
			if(!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to get device version");
				return null;
			}
			
			byte[] cmd=HexUtil.hexToBytes(commandCodes.getCommand("QUERY_DEVICEVERSION"));
			
			byte data[] = new byte[300];
			Log.i(logTag, "prepare to get device version");
			int realSize = transceiver.transmit(cmd, cmd.length, data,3000);
			if(realSize > 0) {
				byte[] realData = new byte[realSize];
				System.arraycopy(data, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					//去除数据尾部两个成功标识字节
					realSize=realSize-2;
					String version=ByteUtils2.toHex(realData, realSize);
					TlvParser tlvParser=new TlvParser(new String[]{"04"});
					TlvItem[] tlvEntries=tlvParser.parse(HexUtil.hexToBytes(version));
					return HexUtil.bytesToHex(tlvEntries[0].getValue());
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_QUERYDEVICEVERSION", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_QUERYDEVICEVERSION", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to get device version");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_QUERYDEVICEVERSION","execute error");
		}
		return null;
	}
	
	@Override
	public String getHardwareVersion(){
		try{
			if(!isDeviceConnected()){
				Log.e(logTag, "no connection detected，unable to get hardware version");
				return null;
			}
			
			byte[] cmd=HexUtil.hexToBytes(commandCodes.getCommand("QUERY_HARDWAREVERSION"));
			
			byte data[] = new byte[300];
			Log.i(logTag, "prepare to get hardware version");
			int realSize = transceiver.transmit(cmd, cmd.length, data,3000);
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(data, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					//去除数据尾部两个成功标识字节
					realSize=realSize-2;
					String version=ByteUtils2.toHex(realData, realSize);
					TlvParser tlvParser=new TlvParser(new String[]{"05"});
					TlvItem[] tlvEntries=tlvParser.parse(HexUtil.hexToBytes(version));
					return HexUtil.bytesToHex(tlvEntries[0].getValue());
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					
					sendErrorBroadcast("ERROR_QUERYHARDWAREVERSION", HexUtil.bytesToHex(nullByte));
				}
				
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_QUERYHARDWAREVERSION", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to get hardware version");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_QUERYHARDWAREVERSION","execute error");
		}
		return null;
	}
	
	@Override
	public boolean isMainKeyUpdated(){
		try{
			if (!isDeviceConnected() ) {
				Log.e(logTag, "no connection detected，unable to query key updated state");
				return false;
			}
			
			byte cmd[] = HexUtil.hexToBytes(commandCodes.getCommand("QUERY_MAINKEY_UPDATED"));
			byte data[] = new byte[300];
			Log.i(logTag, "prepare to query main key updated state");
			
			int realSize = transceiver.transmit(cmd, cmd.length,	data, 3000);
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(data, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					Log.d(logTag, "operation success");
					if(realData.length>=3){
						if(realData[0]==(byte)0){
							Log.i(logTag, "Main Key is updated.");
							return true;
						}else{
							Log.i(logTag, "Main key hasn't been updated yet");
						}
					}
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_QUERYMKEYSTATUS", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_QUERYMKEYSTATUS", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to query main key updated status");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_QUERYMKEYSTATUS","execute error");
		}	
		return false;
		
	}
	
	@Override
	public HashMap<String,String> getMerchantTerminalNum() {
		try {
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected, unable to fetch merchant number and terminal number");
				return null;
			}
			
			byte[] cmd = HexUtil.hexToBytes(commandCodes.getCommand("QUERY_MERNUM_TERNUM"));
			Log.i(logTag, "prepare to get merchant number and terminal number");
			
			byte data[] = new byte[300];
			int realSize = transceiver.transmit(cmd, cmd.length, data,3000);
			if(realSize > 0) {
				byte[] realData = new byte[realSize];
				System.arraycopy(data, 0, realData, 0, realSize);
				if((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0)){
					//去除数据尾部两个成功标识字节
					realSize=realSize-2;
					String data1=ByteUtils2.toHex(realData, realSize);
					// The payload hex is decoded back into characters, the reverse of the getBytes
					// done in updateMerchantTerminalNum.
					String mernum=HexUtil.hexToString(data1);
					HashMap<String,String> mernumTermnum=new HashMap<String,String>();
					// First 15 characters are the merchant number, the rest the terminal number: a
					// 23-character value gives 15 + 8. A payload under 15 characters throws and
					// the catch returns null.
					String merchantNum=mernum.substring(0,15);
					String terminalNum=mernum.substring(15);
					mernumTermnum.put("merchantNum", merchantNum);
					mernumTermnum.put("terminalNum", terminalNum);
					return mernumTermnum;
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_GETMERTERNUM", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_GETMERTERNUM", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to get merchant number and terminal number");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_GETMERTERNUM","execute error");
		}
		return null;
	}
	
	@Override
	public int getPowerLevel() {
		try {
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to query device power left");
				return 0;
			}

			byte cmd[] = HexUtil.hexToBytes(commandCodes.getCommand("QUERY_POWER"));
			byte data[] = new byte[300];
			Log.i(logTag, "prepare to query device power");
			int realSize = transceiver.transmit(cmd, cmd.length, data,3000);
			if(realSize > 0) {
				byte[] realData = new byte[realSize];
				System.arraycopy(data, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					// The Java byte is signed, so reply values 0x80–0xFF come back as -128 to -1.
					return realData[0];
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_QUERYPOWER", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_QUERYPOWER", "interaction timeout");
			}
		} catch (Exception e) {
			Log.e(logTag, "error occurs trying to get device power");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_QUERYPOWER", "execute error");
		}
		return 0;
	}
    
	@Override
	public String getDeviceSn() {
		try{
			if (!isDeviceConnected()) {
				Log.e(logTag, "no connection detected，unable to get device SN");
				return null;
			}
			
			byte cmd[] = HexUtil.hexToBytes(commandCodes.getCommand("QUERY_DEVICESN"));
			byte data[] = new byte[300];
			Log.i(logTag, "prepare to get device SN");
			int realSize = transceiver.transmit(cmd, cmd.length,	data, 3000);
			if(realSize > 0) {
				byte[] realData = new byte[realSize];
				System.arraycopy(data, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					//去除数据尾部两个成功标识字节
					realSize=realSize-2;
					String snInfo=ByteUtils2.toHex(realData, realSize);
					TlvParser tlvParser=new TlvParser(new String[]{"06"});
					TlvItem[] tlvEntries=tlvParser.parse(HexUtil.hexToBytes(snInfo));
					return HexUtil.bytesToHex(tlvEntries[0].getValue());
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_GETSN", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_GETSN", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to get device SN");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_GETSN","execute error");
		}
		return null;
	}

	@Override
	public boolean[] queryWorkKeysUpdated() {
		boolean[] queryRes=new boolean[3];
		queryRes[0]=false;
		queryRes[1]=false;
		queryRes[2]=false;
		try{
			if (!isDeviceConnected() ) {
				Log.e(logTag, "no connection detected，unable to query key updated state");
				return queryRes;
			}
			
			byte data[] = HexUtil.hexToBytes(commandCodes.getCommand("QUERY_WORKKEYS_UPDATED"));
			byte resultData[] = new byte[300];
			Log.i(logTag, "prepare to query work keys updated state");
			int realSize = transceiver.transmit(data, data.length,	resultData, 3000);
			if(realSize>0){
				byte[] realData = new byte[realSize];
				System.arraycopy(resultData, 0, realData, 0, realSize);
				if(((realData[realSize - 2] == -112) && (realData[realSize - 1] == 0))){
					Log.d(logTag, "operation success");
					if(realData.length>=3){
						if(realData[0]==(byte)0)
						{
							Log.i(logTag, "TDK is updated.");
							queryRes[0]=true;
						}else{
							Log.i(logTag, "TDK hasn't been updated yet");
							queryRes[0]=false;
						}
					}
					if(realData.length>=4){
						if(realData[1]==(byte)0)
						{
							Log.i(logTag, "PIK is updated.");
							queryRes[1]=true;
						}else{
							Log.i(logTag, "PIK hasn't been updated yet");
							queryRes[1]=false;
						}
					}
					if(realData.length>=5){
						if(realData[2]==(byte)0)
						{
							Log.i(logTag, "MAK is updated.");
							queryRes[2]=true;
						}else{
							Log.i(logTag, "MAK hasn't been updated yet");
							queryRes[2]=false;
						}
					}
				}else{
					byte[] nullByte = new byte[2];
					nullByte[0] = realData[(realSize - 2)];
					nullByte[1] = realData[(realSize - 1)];
					sendErrorBroadcast("ERROR_QUERYWORKKEYSTATUS", HexUtil.bytesToHex(nullByte));
				}
			}else {
				Log.d(logTag, "command interaction timeout!");
				sendErrorBroadcast("ERROR_QUERYWORKKEYSTATUS", "interaction timeout");
			}
		}catch (Exception e) {
			Log.e(logTag, "error occurs trying to query work keys updated status");
			e.printStackTrace();
			sendErrorBroadcast("ERROR_QUERYWORKKEYSTATUS","execute error");
			queryRes[2]=false;
		}	
		return queryRes;
	}
	
	/**
	 * Initialises the transport for the chosen type and records deviceType only on success, which
	 * connectDevice and isDeviceConnected rely on. The Bluetooth path passes fixed extra
	 * arguments, resets BluetoothHelper and registers the found receiver once. A null or unlisted
	 * type leaves result false and deviceType unchanged.
	 */
	public boolean initDevice(DeviceType type){
		boolean result=false;
		if(type==DeviceType.AUDIO_DEVICE){
			System.out.println("准备初始化音频设备");
			result=transceiver.init(context,new Object[]{"AudioDevice"});
		}else if(type==DeviceType.BT_DEVICE){
			System.out.println("准备初始化蓝牙设备");
			result=transceiver.init(context,new Object[]{"BlueToothDevice",
					null, null, 0, 0, false});
			// BluetoothHelper.init runs whether or not the transport init succeeded; the receiver
			// is registered only when it did.
			BluetoothHelper.init();
			if(result && this.foundReceiver==null){
		        IntentFilter filter = new IntentFilter();
		        filter.addAction("android.bluetooth.device.action.FOUND");
		        this.foundReceiver = new BluetoothFoundReceiver(this);
		        // Registered on the application context so it is not tied to the caller's
		        // Activity; releaseDevice unregisters it from the same context.
		        this.context.getApplicationContext().registerReceiver(foundReceiver, filter);
			}
		}else if(type==DeviceType.USB_DEVICE){
			System.out.println("准备初始化USB设备");
			result=transceiver.init(context,new Object[]{"USBDevice"});
		}
		
		if(!result){
			System.out.println("设备初始化失败");
		}else{
			System.out.println("设备初始化成功");
			// deviceType is not cleared on failure, so a failed re-init leaves the earlier type in
			// place.
			deviceType=type;
		}
		    
		return result;
	}
	
	/**
	 * Synchronized so concurrent callers cannot interleave connect attempts on the shared
	 * transceiver. Bluetooth needs a non-empty MAC and goes through connectBluetoothByMac; audio
	 * ignores deviceMac; USB and other types give false. Exceptions are caught and leave the
	 * result false.
	 */
	public synchronized  boolean connectDevice(String deviceMac, boolean audioSelected) {
		boolean connectionStatus=false;
		if(deviceType==null){
			System.out.println("未成功初始化设备");
			return false;
		} else {
			// An existing connection is reported as success without reconnecting, even if
			// deviceMac names another device.
			if(isDeviceConnected()){
				connectionStatus = true;
			} else if (transceiver == null) {
				Log.e(logTag, "SDK未初始化");
				return false;
			} else if (deviceType == DeviceType.BT_DEVICE) {
				try {
					if ((deviceMac == null) || (deviceMac.length() == 0)) {
						Log.e(logTag, "传入的参数设备MAC不正确");
						return false;
					} else {
						connectionStatus = connectBluetoothByMac(deviceMac);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(logTag, "蓝牙连接出现异常");
				}
			} else if (deviceType == DeviceType.AUDIO_DEVICE) {
				try {
					connectionStatus = DeviceConfigUtil.connectAudio(transceiver, context, true);
					// isDeviceConnected for audio reads audioReady, so it has to follow each
					// connect result, including failures.
					audioReady = connectionStatus;
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Log.d(logTag, "device type error.");
			}
		}
		
		return connectionStatus;
	}

	/**
	 * Builds a hex string of tag, length and value entries from the slip fields and prints it
	 * through printSalesSlip. Each field is added only when non-null and, for most, when its
	 * length fits a fixed rule; other fields are left out without notice. The string is prefixed
	 * with voucherNum, the type byte and a two-byte total length, so a null voucherNum returns
	 * false before anything is built.
	 */
	@Override
	public boolean printSalesSlipDetail(String merchantName, String merchantNum, String terminalNum, String operatorNum,
			String cardNum, String cardCompanyCode, String issuerCode, String merchantCode, String transType, String expiryDate,
			String batchNum, String voucherNum, String authCode, String tradeTime, String tradeDate,
			String referenceNum, String amount, String icData, String barcode, String qrCode,
			String currency, String additionalInfo,byte type) {
		boolean result=false;
		
		try{
			String sendStr="";
			if(voucherNum==null){
			    DeviceLogger.log("d", logTag, "流水号不能为空");
			    return false;
			}
			
			if(merchantName!=null){
				// The merchant name is GBK-encoded: a 4-character Chinese name gives 8 bytes, so
				// the entry is 9F4E 08 followed by 16 hex digits.
				String hexStr=HexUtil.bytesToHex(merchantName.getBytes("GBK"));
				sendStr="9F4E"+
						HexUtil.bytesToHex(new byte[]{(byte)(hexStr.length()/2)})+
						hexStr;
				DeviceLogger.log("d", logTag, "商户名："+hexStr);
			}
			
			if(merchantNum!=null){
				// merchantNum, terminalNum and operatorNum arrive as hex; they need exactly 30, 16
				// and 4 digits, giving length bytes 0F, 08 and 02.
				if(merchantNum.length()==30){
					sendStr=sendStr+
							"42"+
							HexUtil.bytesToHex(new byte[]{(byte)(merchantNum.length()/2)})+
							merchantNum;
					DeviceLogger.log("d", logTag, "商户编号:"+merchantNum);
				}
			}
			
			if(terminalNum!=null){
				if(terminalNum.length()==16){
					sendStr=sendStr+
							"41"+
							HexUtil.bytesToHex(new byte[]{(byte)(terminalNum.length()/2)})+
							terminalNum; 
					DeviceLogger.log("d", logTag, "终端编号:"+terminalNum);
				}
			}
			
			if(operatorNum!=null){
				if(operatorNum.length()==4){
					sendStr=sendStr+
							"40"+
							HexUtil.bytesToHex(new byte[]{(byte)(operatorNum.length()/2)})+
							operatorNum; 
					DeviceLogger.log("d", logTag, "操作员号:"+operatorNum);
				}
			}
			
			// Card numbers of 16 or more digits are kept; an odd count is padded with F to fill
			// whole bytes, so 19 digits become 20 and the length byte is 0A.
			if(cardNum!=null&&cardNum.length()>=16){
				if(cardNum.length()%2!=0){
					cardNum=cardNum+"F";
				}
				sendStr=
						sendStr+
						"02"+
						HexUtil.bytesToHex(new byte[]{(byte)(cardNum.length()/2)})+
						cardNum;
				DeviceLogger.log("d", logTag, "卡号:"+cardNum);
			}
			
			if(cardCompanyCode!=null){
				sendStr=
						sendStr+
						"63"+
						HexUtil.bytesToHex(new byte[]{(byte)(cardCompanyCode.length()/2)})+
						cardCompanyCode;
				DeviceLogger.log("d", logTag, "信用卡公司代码:"+cardCompanyCode);
			}
			
			// Only the first 22 hex digits, 11 bytes, are used, which is what printSalesSlipRecord
			// produces from an 11-character padded code.
			if(issuerCode!=null&&issuerCode.length()>=22){
				sendStr=sendStr+
						"44"+
						HexUtil.bytesToHex(new byte[]{(byte)(issuerCode.substring(0,22).length()/2)})+
						issuerCode.substring(0,22);
				DeviceLogger.log("d", logTag, "发卡行代码:"+issuerCode);
			}
			
			if(merchantCode!=null&&merchantCode.length()>=22){
				sendStr=sendStr+
						"9F01"+
						HexUtil.bytesToHex(new byte[]{(byte)(merchantCode.substring(0,22).length()/2)})+
						merchantCode.substring(0,22);
				DeviceLogger.log("d", logTag, "商户代码:"+merchantCode);
			}
			
			// Transaction type is plain text, so its GBK bytes are both counted and hex-encoded
			// here, unlike the hex fields above.
			if(transType!=null){
				sendStr=sendStr+
						"01"+
						HexUtil.bytesToHex(new byte[]{(byte)(transType.getBytes("GBK").length)})+
						HexUtil.bytesToHex(transType.getBytes("GBK"));
				DeviceLogger.log("d", logTag, "交易类型:"+transType);
			}
			
			// Expiry uses the fixed tag and length 1402 and the first 4 digits, i.e. 2 bytes.
			if(expiryDate!=null&&expiryDate.length()>=4){
				sendStr=sendStr+
						"1402"+
						expiryDate.substring(0,4);
				DeviceLogger.log("d", logTag, "有效期:"+expiryDate);
			}
			
			if(batchNum!=null&&batchNum.length()>=6){
				sendStr=sendStr+
						"60"+
						HexUtil.bytesToHex(new byte[]{(byte)(batchNum.length()/2)})+
						batchNum;
				DeviceLogger.log("d", logTag, "批次号:"+batchNum);
			}
						
			// voucherNum is known to be non-null here but becomes tag 11 only with exactly 6
			// digits; it goes into the prefix below whatever its length.
			if(voucherNum!=null&&voucherNum.length()==6){
				sendStr=sendStr+
						"11"+
						HexUtil.bytesToHex(new byte[]{(byte)(voucherNum.length()/2)})+
						voucherNum;
				DeviceLogger.log("d", logTag, "凭证号:"+voucherNum);
			}
			
			if(authCode!=null&&authCode.length()>=12){
				sendStr=sendStr+
						"38"+
						HexUtil.bytesToHex(new byte[]{(byte)(authCode.length()/2)})+
						authCode;
				DeviceLogger.log("d", logTag, "授权码:"+authCode);
			}
			
			if(tradeTime!=null&&tradeTime.length()==6){
				sendStr=sendStr+
						"12"+
						HexUtil.bytesToHex(new byte[]{(byte)(tradeTime.length()/2)})+
						tradeTime;
				DeviceLogger.log("d", logTag, "交易时间:"+tradeTime);
			}
			
			// Trade date has no length rule; its length byte is half its character count.
			if(tradeDate!=null){
				sendStr=sendStr+
						"13"+
						HexUtil.bytesToHex(new byte[]{(byte)(tradeDate.length()/2)})+
						tradeDate;
				DeviceLogger.log("d", logTag, "交易日期:"+tradeDate);
			}
			
			if(referenceNum!=null&&referenceNum.length()>=12){
				sendStr=sendStr+
						"37"+
						HexUtil.bytesToHex(new byte[]{(byte)(referenceNum.length()/2)})+
						referenceNum;
				DeviceLogger.log("d", logTag, "参考号:"+referenceNum);
			}
			
			// Amount must be exactly 12 digits, which printSalesSlipRecord ensures for shorter
			// amounts by left-padding with zeros.
			if(amount!=null){
				if(amount.length()==12){
					sendStr=sendStr+
							"04"+
							HexUtil.bytesToHex(new byte[]{(byte)(amount.length()/2)})+
							amount;
					DeviceLogger.log("d", logTag, "交易金额:"+amount);
				}
			}
			
			if(icData!=null&&icData.length()>0)
			{
				// icData is card TLV data; the parser is given the tags it should recognise, and
				// only 84, 9F26, 95 and 9F36 are copied out, with 84 written to the slip under tag
				// 9F06.
				TlvParser tlvParser = new TlvParser(new String[] { "9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C", "9F02",  
						"5F2A", "82", "9F1A", "9F03", "9F33", "9F34", "9F35", "9F1E", "84", "9F09", "9F41", "5F34", "9F12", "9B", "50"});  
				
				TlvItem[] entries = tlvParser.parse(HexUtil.hexToBytes(icData.toUpperCase(Locale.getDefault())));  
				// 读取解析结果
				String tvrStr = null;  
				String atcStr = null;  
				String arqcStr = null;
				String aidStr = null;
				// Each match overwrites its variable, so if a tag appears more than once the last
				// occurrence is used.
				for (TlvItem tlvEntry : entries) {  
	                if (tlvEntry.getTag().equalsIgnoreCase("84")) {  
	                	aidStr = HexUtil.bytesToHex(tlvEntry.getValue());  
	                } else if (tlvEntry.getTag().equalsIgnoreCase("95")) {  
	                	tvrStr = HexUtil.bytesToHex(tlvEntry.getValue());  
	                } else if (tlvEntry.getTag().equalsIgnoreCase("9F36")) {  
	                	atcStr = HexUtil.bytesToHex(tlvEntry.getValue());  
	                } else if (tlvEntry.getTag().equalsIgnoreCase("9F26")) {  
	                	arqcStr = HexUtil.bytesToHex(tlvEntry.getValue());  
	                }  
	            }
				if(aidStr!=null){
					sendStr=sendStr+
							"9F06"+
							HexUtil.bytesToHex(new byte[]{(byte)(aidStr.length()/2)})+
							aidStr.toUpperCase(Locale.getDefault());
					DeviceLogger.log("d", logTag, "AID:"+aidStr);
				}
				
				if(arqcStr!=null){
					sendStr=sendStr+
							"9F26"+
							HexUtil.bytesToHex(new byte[]{(byte)(arqcStr.length()/2)})+
							arqcStr.toUpperCase(Locale.getDefault());
					DeviceLogger.log("d", logTag, "ARQC:"+arqcStr);
				}
				
				if(tvrStr!=null){
					sendStr=sendStr+
							"95"+
							HexUtil.bytesToHex(new byte[]{(byte)(tvrStr.length()/2)})+
							tvrStr.toUpperCase(Locale.getDefault());
					DeviceLogger.log("d", logTag, "TVR:"+tvrStr);
				}
				
				if(atcStr!=null){
					sendStr=sendStr+
							"9F36"+
							HexUtil.bytesToHex(new byte[]{(byte)(atcStr.length()/2)})+
							atcStr.toUpperCase(Locale.getDefault());
					DeviceLogger.log("d", logTag, "ATC:"+atcStr);
				}
			}
			
			if(barcode!=null){
				// Barcode is limited to 14 characters; the length byte is the character count
				// while the data is the platform-default bytes, so the two agree only for
				// single-byte text.
				if(barcode.length()<=14){
					sendStr=sendStr+
							"FF01"+
							HexUtil.bytesToHex(new byte[]{(byte)(barcode.length())})+
							HexUtil.bytesToHex(barcode.getBytes());
					DeviceLogger.log("d", logTag, "条码:"+barcode);
				}
			}
			
			if(qrCode!=null){
				// QR text is capped at 128 GBK bytes; at exactly 128 the length is written in long
				// form 81 80, because a single length byte of 0x80 or more needs the 81 prefix.
				if(qrCode.getBytes("GBK").length<=128){
					sendStr=sendStr+
							"FF02"+
							(qrCode.getBytes("GBK").length>=128?"81":"")+
							HexUtil.bytesToHex(new byte[]{(byte)(qrCode.getBytes("GBK").length)})+
							HexUtil.bytesToHex(qrCode.getBytes("GBK"));
					DeviceLogger.log("d", logTag, "二维码:"+qrCode);
				}
			}
			
			if(currency!=null){
				// Currency is capped at 32 GBK bytes so one short length byte is enough.
				if(currency.getBytes("GBK").length<=32){
					sendStr=sendStr+
							"FF03"+
							HexUtil.bytesToHex(new byte[]{(byte)(currency.getBytes("GBK").length)})+
							HexUtil.bytesToHex(currency.getBytes("GBK"));
					DeviceLogger.log("d", logTag, "币种:"+currency);
				}
			}
			
			if(additionalInfo!=null){
				String attachment=HexUtil.bytesToHex(additionalInfo.getBytes("GBK"));
				//按照254字节的长度进行分包,需要计算分包数,同时还需要对格式进行判断拼接
				//第一个固定为FF04,后面拼FFF这种类型的
				int testLen=257-3;
				int attachmentLen=attachment.length()/2;
				//分包数为
				int packageCount=(attachmentLen+testLen-1)/testLen;
				for(int index=1;index<=packageCount;index++){
					int realLen=0;
					if(index==packageCount){
						realLen=attachmentLen%testLen;
						// When the length divides evenly, the last piece is a full 254 bytes
						// rather than 0.
						realLen=realLen==0?testLen:realLen;
					}else{
						realLen=testLen;
					}
					// Offsets are in hex digits, two per byte: piece 2 of 600 bytes covers digits
					// 508 to 1015.
					String mAttachment=attachment.substring((index-1)*testLen*2,(index-1)*testLen*2+realLen*2);
					//开始第一条的拼装
					if(index==1){
						// The piece length here is in hex digits, so 256 digits means 128 bytes,
						// the point at which the 81 long-form length prefix is added.
						sendStr=sendStr+
								"FF04"+
								(mAttachment.length()>=256?"81":"")+
								HexUtil.bytesToHex(new byte[]{(byte)(mAttachment.length()/2)})+
								mAttachment;
					}else{
						sendStr=sendStr+
								"FFF"+(index-1)+
								(mAttachment.length()>=256?"81":"")+
								HexUtil.bytesToHex(new byte[]{(byte)(mAttachment.length()/2)})+
								mAttachment;
					}
				}
				
				DeviceLogger.log("d", logTag, "附加信息:"+attachment);
			}
				
			// Total data length in bytes split into high and low byte: 600 hex digits are 300
			// bytes, giving 1 and 44, i.e. 01 2C.
			int totalLen=sendStr.length()/2/256;
			int lenToInt=sendStr.length()/2%256;
				
			// voucherNum goes in as is, so it has to be hex digits for printSalesSlip's
			// even-length check and decoding; 6 digits give 3 bytes, then the type byte and the
			// two length bytes.
			String prefixStr=voucherNum+
					HexUtil.bytesToHex(new byte[]{type,(byte)totalLen,(byte)lenToInt});	 				
			
			// Connection check, chunking into 254-byte frames and error broadcasts all happen
			// inside printSalesSlip.
			result=printSalesSlip(prefixStr+sendStr);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

		return result;
	}
}

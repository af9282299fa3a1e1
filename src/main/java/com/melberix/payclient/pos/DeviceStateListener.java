package com.melberix.payclient.pos;

/**
 * 监听手机POS连接状态
 * 
 */
public interface  DeviceStateListener{

	// 连接断开
	public void onDisconnectedDevice(boolean isChecked);

	// 已连接
	public void onConnectedDevice(boolean isChecked);
}

// Stand-in for the dynamicode reader SDK (not served): the reader callbacks the app implements (SFsdkManager.SwiperListener).
package com.dynamicode.p27.lib.inter;

import com.dynamicode.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;
import java.util.Map;

public interface DCSwiperControllerListener {
	void onDeviceScanning();

	void onDeviceScanStopped();

	void onDeviceListRefresh(List<DcBleDevice> devicesList);

	void onDeviceConnected();

	void onDeviceConnectedFailed();

	void onDeviceDisconnected();

	void onWaitingForDevice();

	void onReturnDeviceInfo(Map<String, String> deviceInfo);

	void onWaitingForCardSwipe();

	void onTimeout();

	void onError(int errorCode);

	void onReturnCardInfo(Map<String, String> cardInfo);

	void onNeedInsertICCard();
}

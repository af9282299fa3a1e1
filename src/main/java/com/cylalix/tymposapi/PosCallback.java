/*
 * Receives DeviceApi's results. Each method is called synchronously from the matching API call;
 * for example, onMacReceived gets null when MAC calculation fails.
 */
package com.cylalix.tymposapi;

import java.util.HashMap;

public interface PosCallback {
	public void onCardReady();// 刷卡就绪
	public void onTransactionResult(HashMap tradeData);// 交易数据
	public void onActivated(boolean bFlag);// 设备激活结果
	public void onFlagsReceived(boolean[] bFlags);// 工作密钥更新标志
	public void onMacReceived(byte[] macData);// mac值
	public void onReadyChecked( boolean bFlag );
}

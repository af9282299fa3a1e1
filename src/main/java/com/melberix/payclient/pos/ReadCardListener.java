/*
 * Callback that receives the outcome of a card read as an untyped HashMap.
 */
package com.melberix.payclient.pos;

import java.util.HashMap;

/**
 * 监听读卡功能接口
 */
public interface ReadCardListener {
	public void onReadCard(HashMap cardReadInfo);
}

package com.melberix.payclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melberix.payclient.application.ApplicationEx;

/**
 * 本地保存的刷卡参数（终端号、批次号、流水号等）、用户选择的刷卡器类型和手续费类型
 */
public class PreferenceStore {
	private static final String NAME = "pos_store";

	private static SharedPreferences prefs() {
		return ApplicationEx.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 没有保存过时返回 null */
	public static String getString(String key) {
		return prefs().getString(key, null);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	/** 用户选择的刷卡器类型 "1".."5" */
	public static void saveDevice(String userName, String type) {
		putString("device_" + userName, type);
	}

	public static String getDeviceType(String userName) {
		return getString("device_" + userName);
	}

	/** 商户选择的手续费类型，未选择时为 null */
	public static void saveFeeType(String mercId, String typId) {
		putString("fee_" + mercId, typId);
	}

	public static String getFeeTypeId(String mercId) {
		return getString("fee_" + mercId);
	}
}

/*
 * Holds app-wide constants: preference names, broadcast actions, sizes, charsets and image
 * dimensions. Most are compile-time constants, but PACKAGE_NAME and DEVICE_ID are computed when
 * the class initialises, through ApplicationEx.getInstance(). That instance must therefore exist
 * before either field is first read.
 */
package com.melberix.payclient.config;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.melberix.payclient.application.ApplicationEx;

/**
 * The compiler inlines the constant String and int fields into callers, so reading them does not
 * trigger the static initialisers for PACKAGE_NAME and DEVICE_ID.
 */
public class DeviceInfo2 {
	/**
	 * [配置]本地共享文件名称
	 */
	public static final String SHARED_PREFS_NAME = "share";
	/**
	 * [配置]第一次启动标志
	 */
	public static final String KEY_FIRST_RUN = "isFirstRun";

	/** [广播] 收款 */
	public static final String ACTION_GATHER = "GATHER";
	/** [广播] 取消收款 */
	public static final String ACTION_GATHER_CANCEL = "GATHER_CANCEL";
	/** [请求码] 收款 */
	public static final int requestCodeGather = 55;

	/**
	 * [配置]最大重试次数
	 */
	public static final int maxRetryCount = 100;

	/**
	 * [配置]缓存目录名称
	 */
	public static final String CACHE_DIR_NAME = "Paydemo_cache";

	/**
	 * [配置]应用标识
	 */
	public static final String APP_TAG = "Paydemo";

	/** [配置]IO的缓冲区，单位B */
	public static final int bufferSize = 1024 * 5;// 5kb

	/** [配置]请求服务器分页所用常数 */
	public static final int pageSize = 16;

	/**
	 * [配置]线程池
	 */
	public static final int threadPoolSize = 6;

	/**
	 * [配置]版本号
	 */
	public static final String VERSION_CODE_STRING = "10";
	/**
	 * [配置] 包名
	 */
	public static final String PACKAGE_NAME = ApplicationEx.getInstance()
			.getPackageName();

	/**
	 * [配置]编码 GBK
	 */
	public static final String CHARSET_GBK = "GBK";
	/**
	 * [配置]编码 UTF-8
	 */
	public static final String CHARSET_UTF8 = "UTF-8";

	/** [配置] 支付二维码存放 KEY */
	public static final String KEY_PAY_IMAGE = "PAY_IMG";
	/** [配置] 转码文件存放 KEY */
	public static final String TRANSCODE_PROPERTIES_FILE = "transcode.properties";

	/** [配置] 设备ID信息 readPhoneState */
	public final static String DEVICE_ID = ((TelephonyManager) ApplicationEx
			.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
			.getDeviceId();

	/**
	 * [配置]图片大小
	 */
	public static final int imageWidth = 272;
	/**
	 * Together with imageWidth this gives 272 by 104, a width-to-height ratio of about 2.6 to 1.
	 */
	public static final int imageHeight = 104;
}

package com.melberix.payclient.config;

/**
 * 配置文件，网络参数
 */
public class NetConfig {
	/**
	 * 网络请求默认的domain的后缀
	 */
	public static final String domainSuffix = ".dom";

	public static final int connectTimeout = 1000 * 60;// 1分钟

	/** 协议页面路径 */
	public static final String protocolAssetPath = "file:///android_asset/protocol/";

	public static final String serverUrl = "http://203.0.113.10:8180/";
	public static final String serverIp = "203.0.113.11";
	public static final String mcaServerUrl = "http://203.0.113.10:8180/mca/OAPPMCA4/";

	public static final String channelCode = "0285";
	public final static int serverPort = 6667;

	// util
	public final static boolean debugEnabled = true;
	public final static boolean logEnabled = true;
}

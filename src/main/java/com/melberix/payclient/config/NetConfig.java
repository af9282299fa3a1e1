/*
 * Network settings, where the server host, HTTP port and socket port can be overridden by system
 * properties read once at class initialisation.
 */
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

	/** 服务器地址：系统属性 payclient.host / payclient.port / payclient.socket.port 可指向别的主机 */
	public static final String serverHost = System.getProperty("payclient.host", "203.0.113.10");
	public static final String serverUrl = "http://" + serverHost + ":" + System.getProperty("payclient.port", "8180") + "/";
	/**
	 * Fixed, and not tied to payclient.host.
	 */
	public static final String serverIp = "203.0.113.11";
	public static final String mcaServerUrl = serverUrl + "mca/OAPPMCA4/";

	public static final String channelCode = "0285";
	/**
	 * Integer.getInteger falls back to 6667 when the property is absent or not a valid integer.
	 */
	public final static int serverPort = Integer.getInteger("payclient.socket.port", 6667);

	// util
	public final static boolean debugEnabled = true;
	public final static boolean logEnabled = true;
}

/*
 * Defines shared string constants: request codes whose value equals the field name (M113 holds
 * "M113"), an upload path, and three absolute service URLs. Every field is static but not final.
 * One value is therefore shared by all readers and can be reassigned at runtime. It is read at
 * each use rather than inlined into calling classes at compile time.
 */
package com.melberix.payclient.model;

/**
 * 支付接口定义.
 *
 */
public class OAPPMCA1 {
	/** M102 **/
	public static String M102 = "M102";
	/** M103 **/
	public static String M103 = "M103";
	/** M104 **/
	public static String M104 = "M104";

	/** M111 **/
	public static String M111 = "M111";

	/** M112 **/
	public static String M112 = "M112";

	/** M119 **/
	public static String M119 = "M119";

	/** M120 **/
	public static String M120 = "M120";

	/** M122 **/
	public static String M122 = "M122";

	/** M123 **/
	public static String M123 = "M123";

	/** M129 **/
	public static String M129 = "M129";
	/** M116 **/
	public static String M116 = "M116";
	/** M117 **/
	public static String M117 = "M117";
	/** M121 **/
	public static String M121 = "M121";
	/** M130 **/
	public static String M130 = "M130";
	/** M140 **/
	public static String M140 = "M140";
	/** M141 **/
	public static String M141 = "M141";
	/** M144 **/
	public static String M144 = "M144";
	/** M131 **/
	public static String M131 = "M131";
	/** M145 **/
	public static String M145 = "M145";
	/** M143 **/
	public static String M143 = "M143";
	/** M142 **/
	public static String M142 = "M142";
	/** 上传文件 **/
	public static String UPLOADFILE = "/mca/common/upload_file.jsp";
	/** M150 **/
	public static String M150 = "M150";
	/** M151 **/
	public static String M151 = "M151";
	/** M152 **/
	public static String M152 = "M152";
	/** M153 **/
	public static String M153 = "M153";

	/** M146 **/
	public static String M146 = "M146";
	/** M113 **/
	public static String M113 = "M113";
	/** M108 **/
	public static String M108 = "M108";
	/** M147 **/
	public static String M147 = "M147";
	/** M107 **/
	public static String M107 = "M107";
	/** M109 **/
	public static String M109 = "M109";
	/** M160 **/
	public static String M160 = "M160";
	/** M161 **/
	public static String M161 = "M161";
	/** M162 **/
	public static String M162 = "M162";
	/** M154 **/
	public static String M154 = "M154";
	/** M110 **/
	public static String M110 = "M110";
	/** M148 **/
	public static String M148 = "M148";
	/** M149 **/
	public static String M149 = "M149";
	/** M124 **/
	public static String M124 = "M124";
	/** M249 **/
	public static String M249 = "M249";
	/** M702 **/
	public static String M702 = "M702";

	/** M701 **/
	public static String M701 = "M701";

	/** M999 **/
	public static String M999 = "M999";

	/**
	 * Holds a full absolute URL, unlike UPLOADFILE, which holds only a path beginning with a
	 * slash.
	 */
	public static String WECHAtGATHER = "http://pay.example/zhonlinepay/service/index/invoice/weixinPay";

	/**
	 * Shares its whole prefix up to invoice/ with the neighbouring WECHAt fields and differs only
	 * in the final path segment, so a change of host or base path must be made in all three.
	 */
	public static String WECHAtLoop = "http://pay.example/zhonlinepay/service/index/invoice/weixinLoop";

	/**
	 * The last segment here is searchInvoices, against weixinPay and weixinLoop in the other two.
	 */
	public static String WECHAtTRADEList = "http://pay.example/zhonlinepay/service/index/invoice/searchInvoices";
}

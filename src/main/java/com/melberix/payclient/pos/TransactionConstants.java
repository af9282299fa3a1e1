/*
 * String constants for building messages. Each message kind pairs a four-digit type string with a
 * pipe-separated list of field numbers, sometimes adding a response field or an extra list.
 * Several kinds share type "0200" and differ only in their lists; REVERSAL and CONFIRM share both
 * type and list.
 */
package com.melberix.payclient.pos;

/**
 * 银联交易相关域常量
 */
public class TransactionConstants {

	// 通用域定义
	public static final String ORG_CODE = "6004100000";
	/**
	 * Twelve zeros, the same width as the padded amount field.
	 */
	public static final String ZERO_AMOUNT = "000000000000";
	public static final String CURRENCY_CUP = "CUP";
	
	// 0800
	public static final String ECHO_MSG_TYPE = "0800";
	public static final String ECHO_BITS = "11|42|46|60|62|63";

	// 空
	public static final String EMPTY_VALUE = "";

	public static final String AUTH_MSG_TYPE = "0200";
	public static final String AUTH_BITS = "3|4|11|25|41|42|49|60|64";
	public static final String AUTH_RESP_FIELD = "56";

	public static final String SALE_MSG_TYPE = "0200";
	public static final String SALE_BITS = "3|4|11|25|41|42|49|60|61|63|64";
	public static final String SALE_RESP_FIELD = "56";

	public static final String QUERY_MSG_TYPE = "0200";
	public static final String QUERY_BITS = "3|4|11|22|25|41|42|49|60|64";
	/**
	 * Extra list passed alongside QUERY_BITS when CardTransactionTask packs its request.
	 */
	public static final String QUERY_EXT_BITS = "14|23|26|27|30|35|36|52|53|55";

	// 0920
	public static final String BATCH_MSG_TYPE = "0920";
	public static final String BATCH_BITS = "2|4|11|15|37|41|42|60|62|64";
	public static final String BATCH_RESP_FIELD = "63";

	public static final String REVERSAL_MSG_TYPE = "0200";
	public static final String REVERSAL_BITS = "2|4|11|15|37|41|42|60|62|63|64";
	public static final String REVERSAL_EMPTY = "";

	public static final String CONFIRM_MSG_TYPE = "0200";
	public static final String CONFIRM_BITS = "2|4|11|15|37|41|42|60|62|63|64";
	public static final String CONFIRM_EMPTY = "";

}

/*
 * Holds the string error codes a device layer reports when an operation fails, one constant per
 * operation such as printing, key updates, MAC calculation or card swiping. Each value is ERROR_
 * followed by the operation name in capitals, but the word breaks vary: most run the words
 * together, as in ERROR_GETSN, while a few keep underscores, as in ERROR_GET_PRINTERPARAMS. So
 * callers should compare against these constants rather than rebuild the text. Every field is a
 * compile-time constant string, so Java copies its value into each class that uses it, and
 * changing a value means recompiling those classes too.
 */
package com.cylalix.device.error;

/**
 * 基础服务错误码
 * 
 */
public interface DeviceErrorCodes {
	/*设备类错误码*/
	/***************************设备类错误码***************************/
	/*获取加密pinBlock*/
	public static final String errorGetEncPinBlock = "ERROR_GETENCPINBLOCK";
	/*确认交易*/
	public static final String errorConfirmTransaction = "ERROR_CONFIRMTRANSACTION";
	/*打印销售联*/
	public static final String errorPrintSalesSlip = "ERROR_PRINTSALESSLIP";
	/*获得未打印位置*/
	public static final String errorGetAmountOfUnprinted = "ERROR_GET_AMOUNT_OF_UNPRINTED";
	/*补打销售联*/
	public static final String errorReprintSalesSlip = "ERROR_REPRINTSALESSLIP";
	/*打印票据*/
	public static final String errorPrintCharacterizedSalesSlip = "ERROR_PRINT_CHARACTERIZEDSALESSLIP";
	/*获取打印参数*/
	public static final String errorGetPrinterParams = "ERROR_GET_PRINTERPARAMS";
	/*设置打印参数*/
	public static final String errorSetPrinterParams = "ERROR_SET_PRINTERPARAMS";
	/*恢复出厂参数*/
	public static final String errorResetPrinterParams = "ERROR_RESET_PRINTERPARAMS";
	/*获取设备序列号*/
	public static final String errorGetSn = "ERROR_GETSN";
	/*获取芯片序列号*/
	public static final String errorGetCsn = "ERROR_GETCSN";
	/*查询批次流水号*/
	public static final String errorQueryBatchFlowNum = "ERROR_QUERYBATCHFLOWNUM";
	/*查询电量*/
	public static final String errorQueryPower = "ERROR_QUERYPOWER";
	/*修改终端名称*/
	public static final String errorSetDeviceName = "ERROR_SETDEVICENAME";
	/*修改终端MAC*/
	public static final String errorSetDeviceMac = "ERROR_SETDEVICEMAC";
	/*查询主控密钥状态*/
	public static final String errorQueryMkeyStatus = "ERROR_QUERYMKEYSTATUS";
	/*查询工作密钥状态*/
	public static final String errorQueryWorkKeyStatus = "ERROR_QUERYWORKKEYSTATUS";
	/*查询自定义终端信息*/
	public static final String errorQueryUserDefinedInfo = "ERROR_QUERYUSERDEFINEDINFO";
	/*查询参数区*/
	public static final String errorQuerySubAppParams = "ERROR_QUERYSUBAPPPARAMS";
	/*查询设备PN号*/
	public static final String errorQueryDevicePn = "ERROR_QUERYDEVICEPN";
	/*查询设备版本号*/
	public static final String errorQueryDeviceVersion = "ERROR_QUERYDEVICEVERSION";
	/*查询硬件版本号*/
	public static final String errorQueryHardwareVersion = "ERROR_QUERYHARDWAREVERSION";
	/*获取商户号*/
	public static final String errorGetMerterNum = "ERROR_GETMERTERNUM";
	/**
	 * Error code for a failed AID update, written as ERROR_ plus the run-together operation name.
	 */
	public static final String errorUpdateAid = "ERROR_UPDATEAID";
	/**
	 * Paired with the AID code above; the two values differ only in the A or R before ID, so a
	 * one-letter typo would point a failure at the other operation.
	 */
	public static final String errorUpdateRid = "ERROR_UPDATERID";
	/*更新商户号*/
	public static final String errorUpdateMerterNum = "ERROR_UPDATEMERTERNUM";
	/*更新批次流水号*/
	public static final String errorUpdateBatchFlowNum = "ERROR_UPDATEBATCHFLOWNUM";
	/*更新自定义终端信息*/
	public static final String errorUpdateUserDefinedInfo = "ERROR_UPDATEUSERDEFINEDINFO";
	/*更新参数区*/
	public static final String errorUpdateSubAppParams = "ERROR_UPDATESUBAPPPARAMS";
	/*更新设备主密钥*/
	public static final String errorUpdateMainKey = "ERROR_UPDATEMAINKEY";
	/*更新TRANS密钥*/
	public static final String errorUpdateTransKey = "ERROR_UPDATETRANSKEY";
	/*更新工作密钥*/
	public static final String errorUpdateWorkKey = "ERROR_UPDATEWORKKEY";
	/*计算mac*/
	public static final String errorCalculateMac = "ERROR_CALCULATEMAC";
	/*交易响应报文*/
	public static final String errorTradeResponse = "ERROR_TRADERESPONSE";
	
	/* 刷卡流程错误 */
	public static final String errorSwipeCard = "ERROR_SWIPECARD";

}

/*
 * String keys that name the fields of the POS request and reply messages. They serve as map keys
 * when a request map is built for CdcIsoMessenger.send and when a parsed reply map is read. A
 * field with a known meaning gets a mnemonic such as CSEQ_NO, TRM_NO or CPSCOD; every other field
 * is the letter F plus its field number, so isoField56 is "F56". The sign-in and transaction
 * classes in this package write these same strings as literals, so a value changed here must be
 * changed there too, or request and reply maps stop matching.
 */
package com.melberix.payclient.pos;

/**
 * POS字段键名常量
 */
@SuppressWarnings("unused")
public class PosFieldKeys {

    /**
     * Filled in a purchase request from mPOSData.field27. The number 27 appears in the second
     * field-number list that the purchase request passes to CdcIsoMessenger.send.
     */
    public static final String isoField27 = "F27";
    public static final String isoField28 = "F28";
    public static final String isoField29 = "F29";
    public static final String isoField30 = "F30";
    public static final String isoField31 = "F31";
    /** 收单机构代码 */
    public static final String acquirerCode = "ACQ_COD";
    public static final String isoField33 = "F33";
    public static final String isoField34 = "F34";
    /** 二磁道数据 */
    public static final String track2 = "TRACK_2";
    /** 三磁道数据 */
    public static final String track3 = "TRACK_3";
    /** 检索参考号 */
    public static final String retrievalRefNo = "RET_RE_NO";
    /** 授权标识码 */
    public static final String authCode = "AUT_CD";
    /** 返回码 */
    public static final String cpsCode = "CPSCOD";
    public static final String isoField40 = "F40";
    /** 终端号 */
    public static final String terminalNo = "TRM_NO";
    /** 商户号 */
    public static final String merchantCode = "MERC_CD";
    public static final String isoField43 = "F43";
    /** 附加数据 */
    public static final String addData = "ADD_DATA";
    public static final String isoField45 = "F45";
    public static final String isoField46 = "F46";
    /**
     * Carries mPOSData.serviceCode in a purchase request.
     */
    public static final String isoField47 = "F47";
    /** 私有域 */
    public static final String privateUse = "PRI_USE";
    /** 货币代码 */
    public static final String currency = "CCY";
    public static final String isoField50 = "F50";
    public static final String isoField51 = "F51";
    /** PIN数据 */
    public static final String pinData = "PIN_DATA";
    public static final String msgId = "MSG_ID";
    public static final String isoField79 = "F79";
    /** 会员现金 */
    public static final String memberCash = "MEM_CASH";
    /** 会员积分 */
    public static final String memberPoi = "MEM_POI";
    /** 应答信息 */
    public static final String responseInfo = "RSP_INF";
    /** 操作员号 */
    public static final String terminalOperator = "TRM_OPERAT";
    /** KeyZEKT */
    public static final String keyZekt = "KeyZEKT";
    public static final String isoField85 = "F85";
    /** 商户简称 */
    public static final String merchantAbbr = "MERC_ABBR";
    /** 会员可用积分 */
    public static final String memberAvailablePoi = "MEM_AVI_POI";
    public static final String isoField97 = "F97";
    public static final String isoField98 = "F98";
    public static final String isoField99 = "F99";
    /** 设备序列号 */
    public static final String deviceSerialNo = "DEVISE_SN";
    /** 终端参数 */
    public static final String terminalParams = "TER_PARA";
    /** 规则编号 */
    public static final String rulesNum = "RULES_NUM";
    /** 规则信息 */
    public static final String rulesInfo = "RULES_INF";
    public static final String pacNum = "PAC_NUM";
    public static final String pacFlag = "PAC_FLAG";
    /** 会员打折标志 */
    public static final String memberDisFlag = "MEM_DIS_FLAG";
    /** 信息同步 */
    public static final String infoSync = "INF_SYNC";
    /** 商户等级信息 */
    public static final String merchantLevelInfo = "MER_LEV_INF";
    /** 应用程序编号 */
    public static final String appNum = "APP_NUM";
    /** 应用程序版本 */
    public static final String appVersion = "APP_VER";
    /** 自定义参数 */
    public static final String selfParams = "SELF_PARA";
    /** POS健康信息 */
    public static final String posHealth = "POS_HEALTH";
    public static final String expiredApp = "EXP_APP";
    /** 安全信息 */
    public static final String securityInfo = "SECUR_INF";
    /** 余额 */
    public static final String balanceAmount = "BAL_AMT";
    /** 55域数据 */
    public static final String icData = "IC_DAT";
    /**
     * Read from a reply as the text shown to the user whenever CPSCOD is not "00". For a purchase,
     * a null or empty value here is replaced by a generic failure message.
     */
    public static final String isoField56 = "F56";
    public static final String isoField57 = "F57";
    public static final String pbocData = "PBOC_DATA";
    public static final String isoField59 = "F59";
    /**
     * Built as "00" + batch + "004" in a sign-in request and as "22" + batch + "000500" in a
     * purchase, so batch "000123" gives "00000123004" and "22000123000500". In a sign-in reply,
     * characters 2 to 8 are read as the new batch number. When the value is longer than 13
     * characters, characters 12 and 13 are read as the pending parameter and PUK versions.
     */
    public static final String reservedPrivate60 = "RESE_PRI_60";
    /** 原交易信息 */
    public static final String originalMessage = "ORI_MES";
    /** 工作密钥 */
    public static final String reservedPrivate62 = "RESE_PRI_62";
    /**
     * Set to "CUP" in the sign-in request. The sign-in reply's RESE_PRI_62, declared just above,
     * must hold at least 114 characters, which are cut into three 38-character working keys.
     */
    public static final String reservedPrivate63 = "RESE_PRI_63";
    public static final String isoField64 = "F64";
    public static final String isoField65 = "F65";
    public static final String isoField66 = "F66";
    public static final String isoField67 = "F67";
    public static final String isoField68 = "F68";
    public static final String isoField69 = "F69";
    public static final String isoField70 = "F70";
    public static final String userNo = "USR_NO";
    /** 会员等级 */
    public static final String memberLevel = "MEM_LEV";
    /** 会员打折 */
    public static final String memberDis = "MEM_DIS";
    public static final String memberCount = "MEMBER_COU";
    public static final String merchantCount = "MERCHANT_COU";
    /** 会员积分余额 */
    public static final String memberPoiBalance = "MEM_POI_BAL";
    public static final String countryId = "COU_ID";
    public static final String txnReserved1 = "TXN_RSV1";
    /** 卡号 */
    public static final String pan = "PAN";
    public static final String qrTypeAdContent = "QRTYPE_AD_CONTENT";
    /** MAC */
    public static final String mac = "MAC";

    /** 处理代码 */
    public static final String processCode = "PRO_COD";
    /** 金额 */
    public static final String totalTxnAmount = "TTXN_AMT";
    /**
     * The purchase request fills PRO_COD, above, with "000000" and TTXN_AMT with
     * mPOSData.paddedAmount. CSEQ_NO, below, is the stored trace number plus one.
     */
    public static final String isoField5 = "F5";
    public static final String isoField6 = "F6";
    public static final String isoField7 = "F7";
    public static final String isoField8 = "F8";
    public static final String isoField9 = "F9";
    public static final String isoField10 = "F10";
    /** 系统跟踪号 */
    public static final String channelSeqNo = "CSEQ_NO";
    /** 交易时间 */
    public static final String txnTime = "CTXN_TM";
    /** 交易日期 */
    public static final String txnDate = "CTXN_DT";
    /** 卡有效期 */
    public static final String expiryDate = "EXP_DT";
    /** 清算日期 */
    public static final String settlementDate = "STL_DAT";
    public static final String isoField16 = "F16";
    public static final String isoField17 = "F17";
    public static final String isoField18 = "F18";
    public static final String isoField19 = "F19";
    public static final String isoField20 = "F20";
    public static final String isoField21 = "F21";
    /** 服务点输入方式 */
    public static final String inputMode = "IN_MOD";
    /** 分期数 */
    public static final String separatorNumber = "SEP_NUM";
    /**
     * In a purchase request, CON_MOD below is always "00". PIN_CAP_CODE is "06" for a magnetic
     * card with a PIN and "12" for any other card with a PIN, and it is left out when there is no
     * PIN.
     */
    public static final String isoField24 = "F24";
    /** 服务点条件码 */
    public static final String consumeMode = "CON_MOD";
    /** PIN捕获码 */
    public static final String pinCaptureCode = "PIN_CAP_CODE";
}

package com.melberix.payclient.model;

/**
 * 服务器返回码
 */
public class HttpCode {
    public static final String RETURNCODE = "RETURNCODE";
    public static final String RETURNCON = "RETURNCON";
    /** 成功 */
    public static final String MCA00000 = "MCA00000";
    /** 无数据 */
    public static final String MCA20184 = "MCA20184";
}

package com.melberix.payclient.model;

import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.common.PreferenceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前登录商户的信息。保存在 Mishua_cache 中，重启后仍可读出。
 */
@SuppressWarnings("rawtypes")
public class AuthInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private static AuthInfo current;

    private String TOKEN_ID;
    private String PASS;
    private String USER_NAM;
    private String MERC_ID;
    private String MERC_CNM;
    private String URM_FEE_MODE;
    private String BNK_ACNM;
    private String MERC_T0_DESC;
    private String VER_LVL_NM;
    private String CREDITCRD_VERIFY;
    private String BNKCRDCOUNT;
    private String TAG;
    private String ISFIRST;
    private String LAST_AUDIT_STATUS;
    private String Isrempsw;
    private M113Params m113params;
    private List<CreditCardInfo> CREDIT_CARDS;
    private List<FeeTypsItem> FEE_TYPS;
    private ArrayList<Map<String, String>> funcList;
    private ArrayList deviceList;
    public Map<String, String> snMap = new HashMap<String, String>();

    /** 当前商户信息，从不为 null */
    public static synchronized AuthInfo getCurrentAuthInfo() {
        if (current == null) {
            current = (AuthInfo) PreferenceHelper.getObject(ApplicationEx.getInstance(), "Mishua_cache", "authInfo", null);
            if (current == null) {
                current = new AuthInfo();
            }
        }
        return current;
    }

    public static synchronized void updateCurrentAuthInfo(AuthInfo authInfo) {
        current = authInfo;
        PreferenceHelper.put(ApplicationEx.getInstance(), "Mishua_cache", "authInfo", authInfo);
    }

    /** 随请求上送的令牌：登录时服务器下发的 TOKEN_ID */
    public String getTOKEN_ID(String reqTime) {
        return TOKEN_ID;
    }

    public void setTOKEN_ID(String TOKEN_ID) {
        this.TOKEN_ID = TOKEN_ID;
    }

    /** 签约认证（BIND_TYPE 为 01）的信用卡，可用于无卡支付 */
    public List<CreditCardInfo> getBindCREDIT_CARDS() {
        List<CreditCardInfo> bound = new ArrayList<CreditCardInfo>();
        if (CREDIT_CARDS != null) {
            for (CreditCardInfo card : CREDIT_CARDS) {
                if ("01".equals(card.getBIND_TYPE())) {
                    bound.add(card);
                }
            }
        }
        return bound;
    }

    public String getPASS() {
        return PASS;
    }

    public void setPASS(String PASS) {
        this.PASS = PASS;
    }

    public String getUSER_NAM() {
        return USER_NAM;
    }

    public void setUSER_NAM(String USER_NAM) {
        this.USER_NAM = USER_NAM;
    }

    public String getMERC_ID() {
        return MERC_ID;
    }

    public void setMERC_ID(String MERC_ID) {
        this.MERC_ID = MERC_ID;
    }

    public String getMERC_CNM() {
        return MERC_CNM;
    }

    public void setMERC_CNM(String MERC_CNM) {
        this.MERC_CNM = MERC_CNM;
    }

    public String getURM_FEE_MODE() {
        return URM_FEE_MODE;
    }

    public void setURM_FEE_MODE(String URM_FEE_MODE) {
        this.URM_FEE_MODE = URM_FEE_MODE;
    }

    public String getBNK_ACNM() {
        return BNK_ACNM;
    }

    public void setBNK_ACNM(String BNK_ACNM) {
        this.BNK_ACNM = BNK_ACNM;
    }

    public void setMERC_T0_DESC(String MERC_T0_DESC) {
        this.MERC_T0_DESC = MERC_T0_DESC;
    }

    public String getVER_LVL_NM() {
        return VER_LVL_NM;
    }

    public void setVER_LVL_NM(String VER_LVL_NM) {
        this.VER_LVL_NM = VER_LVL_NM;
    }

    public void setCREDITCRD_VERIFY(String CREDITCRD_VERIFY) {
        this.CREDITCRD_VERIFY = CREDITCRD_VERIFY;
    }

    public void setBNKCRDCOUNT(String BNKCRDCOUNT) {
        this.BNKCRDCOUNT = BNKCRDCOUNT;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public void setISFIRST(String ISFIRST) {
        this.ISFIRST = ISFIRST;
    }

    public void setLAST_AUDIT_STATUS(String LAST_AUDIT_STATUS) {
        this.LAST_AUDIT_STATUS = LAST_AUDIT_STATUS;
    }

    public String getIsrempsw() {
        return Isrempsw;
    }

    public void setIsrempsw(String Isrempsw) {
        this.Isrempsw = Isrempsw;
    }

    public M113Params getM113params() {
        return m113params;
    }

    public void setM113params(M113Params m113params) {
        this.m113params = m113params;
    }

    public List<CreditCardInfo> getCREDIT_CARDS() {
        return CREDIT_CARDS;
    }

    public void setCREDIT_CARDS(List<CreditCardInfo> CREDIT_CARDS) {
        this.CREDIT_CARDS = CREDIT_CARDS;
    }

    public List<FeeTypsItem> getFEE_TYPS() {
        return FEE_TYPS;
    }

    public void setFEE_TYPS(List<FeeTypsItem> FEE_TYPS) {
        this.FEE_TYPS = FEE_TYPS;
    }

    public ArrayList<Map<String, String>> getFuncList() {
        return funcList;
    }

    public void setFuncList(ArrayList<Map<String, String>> funcList) {
        this.funcList = funcList;
    }

    public ArrayList getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(ArrayList deviceList) {
        this.deviceList = deviceList;
    }

    public Map<String, String> getSnMap() {
        return snMap;
    }

    public void setSnMap(Map<String, String> snMap) {
        this.snMap = snMap;
    }
}

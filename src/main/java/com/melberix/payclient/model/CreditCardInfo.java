package com.melberix.payclient.model;

import java.io.Serializable;

/**
 * 已验证的信用卡 (M112 的 VERIFY_CARDS 项)
 */
public class CreditCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String BNK_ACNM;
    private String BNK_TYP;
    private String LBNK_NM;
    private String LBNK_NO;
    private String STL_OAC;
    private String CRD_PATH;
    private String OWN_FLG;
    private String TRUST_CRD_FLG;
    private String VER_STS;
    private String CARD_ID;
    private String BIND_TYPE;
    private String CERTIFICATE_NO;
    private String CRP_TRIPLE_IMG;

    public String getBNK_ACNM() {
        return BNK_ACNM;
    }

    public void setBNK_ACNM(String BNK_ACNM) {
        this.BNK_ACNM = BNK_ACNM;
    }

    public String getBNK_TYP() {
        return BNK_TYP;
    }

    public void setBNK_TYP(String BNK_TYP) {
        this.BNK_TYP = BNK_TYP;
    }

    public String getLBNK_NM() {
        return LBNK_NM;
    }

    public void setLBNK_NM(String LBNK_NM) {
        this.LBNK_NM = LBNK_NM;
    }

    public String getLBNK_NO() {
        return LBNK_NO;
    }

    public void setLBNK_NO(String LBNK_NO) {
        this.LBNK_NO = LBNK_NO;
    }

    public String getSTL_OAC() {
        return STL_OAC;
    }

    public void setSTL_OAC(String STL_OAC) {
        this.STL_OAC = STL_OAC;
    }

    public String getCRD_PATH() {
        return CRD_PATH;
    }

    public void setCRD_PATH(String CRD_PATH) {
        this.CRD_PATH = CRD_PATH;
    }

    public void setOWN_FLG(String OWN_FLG) {
        this.OWN_FLG = OWN_FLG;
    }

    public String getTRUST_CRD_FLG() {
        return TRUST_CRD_FLG;
    }

    public void setTRUST_CRD_FLG(String TRUST_CRD_FLG) {
        this.TRUST_CRD_FLG = TRUST_CRD_FLG;
    }

    public void setVER_STS(String VER_STS) {
        this.VER_STS = VER_STS;
    }

    public String getCARD_ID() {
        return CARD_ID;
    }

    public void setCARD_ID(String CARD_ID) {
        this.CARD_ID = CARD_ID;
    }

    public String getBIND_TYPE() {
        return BIND_TYPE;
    }

    public void setBIND_TYPE(String BIND_TYPE) {
        this.BIND_TYPE = BIND_TYPE;
    }

    public String getCERTIFICATE_NO() {
        return CERTIFICATE_NO;
    }

    public void setCERTIFICATE_NO(String CERTIFICATE_NO) {
        this.CERTIFICATE_NO = CERTIFICATE_NO;
    }

    public String getCRP_TRIPLE_IMG() {
        return CRP_TRIPLE_IMG;
    }

    public void setCRP_TRIPLE_IMG(String CRP_TRIPLE_IMG) {
        this.CRP_TRIPLE_IMG = CRP_TRIPLE_IMG;
    }
}

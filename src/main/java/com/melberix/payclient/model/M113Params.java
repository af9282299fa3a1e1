/*
 * Holds ten String values in a Serializable bean. Each field is reached only through its own
 * getter and setter, which store the reference with no checks, so every value stays null until
 * set. The class name matches the M113 code defined in OAPPMCA1.
 */
package com.melberix.payclient.model;

import java.io.Serializable;

public class M113Params implements Serializable {

    /**
     * Fixed at 1L, so Java serialization still accepts streams written before fields were added or
     * removed; fields absent from an older stream read back as null.
     */
    private static final long serialVersionUID = 1L;
    private String MERC_CNM;
    private String MERC_ENM;
    private String MERC_ABBR;
    private String CRP_ID_NO;
    private String CRP_ID_TYP;
    private String CRP_NM;
    private String CITY_NM;
    private String PROV_NM;
    /**
     * The BNAK_ spelling carries into the getter and setter names, so any code that binds
     * properties by name must use it exactly.
     */
    private String BNAK_CARD_NM;
    private String BNAK_CARD_NO;

    public String getMERC_CNM() {
        return MERC_CNM;
    }

    public void setMERC_CNM(String MERC_CNM) {
        this.MERC_CNM = MERC_CNM;
    }

    public String getMERC_ENM() {
        return MERC_ENM;
    }

    public void setMERC_ENM(String MERC_ENM) {
        this.MERC_ENM = MERC_ENM;
    }

    public String getMERC_ABBR() {
        return MERC_ABBR;
    }

    public void setMERC_ABBR(String MERC_ABBR) {
        this.MERC_ABBR = MERC_ABBR;
    }

    public String getCRP_ID_NO() {
        return CRP_ID_NO;
    }

    public void setCRP_ID_NO(String CRP_ID_NO) {
        this.CRP_ID_NO = CRP_ID_NO;
    }

    public String getCRP_ID_TYP() {
        return CRP_ID_TYP;
    }

    public void setCRP_ID_TYP(String CRP_ID_TYP) {
        this.CRP_ID_TYP = CRP_ID_TYP;
    }

    public String getCRP_NM() {
        return CRP_NM;
    }

    public void setCRP_NM(String CRP_NM) {
        this.CRP_NM = CRP_NM;
    }

    public String getCITY_NM() {
        return CITY_NM;
    }

    public void setCITY_NM(String CITY_NM) {
        this.CITY_NM = CITY_NM;
    }

    public String getPROV_NM() {
        return PROV_NM;
    }

    public void setPROV_NM(String PROV_NM) {
        this.PROV_NM = PROV_NM;
    }

    public String getBNAK_CARD_NM() {
        return BNAK_CARD_NM;
    }

    public void setBNAK_CARD_NM(String BNAK_CARD_NM) {
        this.BNAK_CARD_NM = BNAK_CARD_NM;
    }

    public String getBNAK_CARD_NO() {
        return BNAK_CARD_NO;
    }

    public void setBNAK_CARD_NO(String BNAK_CARD_NO) {
        this.BNAK_CARD_NO = BNAK_CARD_NO;
    }
}

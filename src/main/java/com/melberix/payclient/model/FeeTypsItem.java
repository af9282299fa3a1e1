package com.melberix.payclient.model;

import java.io.Serializable;

/**
 * 手续费类型 (M102/M112 的 FEE_TYPS 项)
 */
public class FeeTypsItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String TYP_ID;
    private String BASE_AMT;
    private String TYP_NM;
    private String BASE_REF;
    private String TYP_NOT;
    private boolean check;

    public String getTYP_ID() {
        return TYP_ID;
    }

    public void setTYP_ID(String TYP_ID) {
        this.TYP_ID = TYP_ID;
    }

    public void setBASE_AMT(String BASE_AMT) {
        this.BASE_AMT = BASE_AMT;
    }

    public String getTYP_NM() {
        return TYP_NM;
    }

    public void setTYP_NM(String TYP_NM) {
        this.TYP_NM = TYP_NM;
    }

    public void setBASE_REF(String BASE_REF) {
        this.BASE_REF = BASE_REF;
    }

    public void setTYP_NOT(String TYP_NOT) {
        this.TYP_NOT = TYP_NOT;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

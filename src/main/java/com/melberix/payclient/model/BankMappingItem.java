package com.melberix.payclient.model;

import java.io.Serializable;

/**
 * 卡类型映射项 (assets/BankMapping.json)
 */
public class BankMappingItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String CNO;
    private String BNK_TYP;

    public String getCNO() {
        return CNO;
    }

    public String getBNK_TYP() {
        return BNK_TYP;
    }

    public void setBNK_TYP(String BNK_TYP) {
        this.BNK_TYP = BNK_TYP;
    }
}

package com.melberix.payclient.model;

import java.util.List;
import java.io.Serializable;

/**
 * 卡类型映射表 (assets/BankMapping.json)
 */
public class BankMapping implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<BankMappingItem> banktyp;

    public List<BankMappingItem> getBanktyp() {
        return banktyp;
    }
}

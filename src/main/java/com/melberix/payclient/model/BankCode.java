package com.melberix.payclient.model;

import java.util.List;
import java.io.Serializable;

/**
 * 银行代码表 (assets/BankCode.json)
 */
public class BankCode implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<BankCodeItem> banks;

    public List<BankCodeItem> getBanks() {
        return banks;
    }
}

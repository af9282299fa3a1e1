package com.melberix.payclient.model;

import java.io.Serializable;

/**
 * 银行代码项 (assets/BankCode.json)
 */
public class BankCodeItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String icon;
    private String IMEI;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIMEI() {
        return IMEI;
    }
}

package com.melberix.payclient.model;

import java.util.Map;
import java.io.Serializable;

/**
 * 可放入 Intent 的 Map
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}

package com.melberix.payclient.model;

/**
 * 首页宫格的一项：图标和文字
 */
public class HomeItem {
    public int img;
    public String text;
}

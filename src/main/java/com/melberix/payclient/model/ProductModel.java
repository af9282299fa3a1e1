package com.melberix.payclient.model;

import java.io.Serializable;

/**
 * 商城商品 (assets/Product.json)
 */
public class ProductModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String iconPath;
    private String imgname;
    private String introl;
    private String name;
    private double price;
    private String specification;

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getImgname() {
        return imgname;
    }

    public void setImgname(String imgname) {
        this.imgname = imgname;
    }

    public String getIntrol() {
        return introl;
    }

    public void setIntrol(String introl) {
        this.introl = introl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }
}

/*
 * Holds a single image URL for one row of the product detail picture list.
 */
package com.bigkoo.identify.bean;

/**
 * 产品详情图片
 */
public class ProductDetialBean {
    private String image; // 图片地址

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

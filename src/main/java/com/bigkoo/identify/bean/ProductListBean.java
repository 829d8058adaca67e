/*
 * Holds the string fields shown in a product row. The home and favourites lists share it through
 * subclasses, and ProductListAdapter reads it field by field. Values are stored and returned as
 * given, with no parsing or checks.
 */
package com.bigkoo.identify.bean;

/**
 * 产品列表
 */
public class ProductListBean {
    private String id; // 产品ID
    /**
     * Passed to ImageLoader.displayImage, and the adapter shows a placeholder until it loads.
     */
    private String image; // 图片地址
    private String title; // 产品名称
    private String type_value; // 酒类型
    private String content_value; // 净含量
    private String wine_value; // 参数
    /**
     * Kept as text and shown unformatted by the adapter.
     */
    private String price_value; // 价格

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType_value() {
        return type_value;
    }

    public void setType_value(String type_value) {
        this.type_value = type_value;
    }

    public String getContent_value() {
        return content_value;
    }

    public void setContent_value(String content_value) {
        this.content_value = content_value;
    }

    public String getWine_value() {
        return wine_value;
    }

    public void setWine_value(String wine_value) {
        this.wine_value = wine_value;
    }

    public String getPrice_value() {
        return price_value;
    }

    public void setPrice_value(String price_value) {
        this.price_value = price_value;
    }
}

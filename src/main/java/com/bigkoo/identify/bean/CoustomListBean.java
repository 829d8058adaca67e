/*
 * Holds one dealer's record as plain strings: name, province, city, address, phone and image URL.
 * Each has a getter and setter with no validation, and every field stays null until its setter is
 * called.
 */
package com.bigkoo.identify.bean;

/**
 * 经销商
 */
public class CoustomListBean {
    private String name; // 商家名称
    private String pro; // 省份
    private String city; // 城市
    private String address; // 地址
    /**
     * Kept as a string, so leading zeros and separators in the number are preserved.
     */
    private String phone; // 联系电话
    private String image; // 图片地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

/*
 * Carries one report the user submitted. Every value is held as a string or string array, and the
 * setters do no checks.
 */
package com.bigkoo.identify.bean;

/**
 * 我的举报
 */
public class MyReportBean {
    private String title; // 产品名称
    /**
     * MyReportAdapter parses this with Long.parseLong, so it must be an integer string.
     */
    private String date; // 举报时间(毫秒)
    private String phone; // 电话
    private String address; // 地址
    private String people; // 举报人
    /**
     * MyReportAdapter shows "false" as in progress and any other value as handled.
     */
    private String status; // 处理状态
    /**
     * Stored as given; the getter returns this same array, so changing its elements changes the
     * bean.
     */
    private String[] imageUrl; // 图片地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String[] getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String[] imageUrl) {
        this.imageUrl = imageUrl;
    }
}

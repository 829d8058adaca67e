/*
 * Holds one scan history entry for ScanRecordAdapter, which reads the title, date, image and tag
 * number as plain strings.
 */
package com.bigkoo.identify.bean;

/**
 * 扫描记录
 */
public class ScanRecordBean {
    private String id; // 记录ID
    private String title; // 产品名称
    /**
     * Shown as stored without conversion, unlike the millisecond dates in tips and reports.
     */
    private String date; // 扫描时间
    private String image; // 图片地址
    private String cardId; // 标签编号

    /**
     * The id has a setter but no getter here, so nothing can read it back through this class.
     */
    public void setId(String id) {
        this.id = id;
    }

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}

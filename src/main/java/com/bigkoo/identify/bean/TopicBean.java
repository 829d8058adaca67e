/*
 * Holds one topic category as strings. TopicAdapter shows its title, detail text and icon URL but
 * does not use the id.
 */
package com.bigkoo.identify.bean;

/**
 * 话题分类
 */
public class TopicBean {
    private String id; // 分类ID
    private String title; // 分类名称
    /**
     * TopicAdapter loads this asynchronously on top of a placeholder image.
     */
    private String image; // 图标地址
    private String detial; // 介绍

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDetial() {
        return detial;
    }

    public void setDetial(String detial) {
        this.detial = detial;
    }
}

/*
 * Holds one topic in a topic list: id, title, body, time, reply count, author name and avatar,
 * plus several image URLs, all kept as strings.
 */
package com.bigkoo.identify.bean;

/**
 * 话题列表
 */
public class TopicListBean {
    private String id; // 话题ID
    private String title; // 标题
    private String detial; // 内容
    private String date; // 发布时间
    /**
     * The reply count is a string, so any arithmetic on it needs a parse, and a non-numeric value
     * would fail there.
     */
    private String count; // 回复数
    private String name; // 作者
    private String avatarimage; // 作者头像
    /**
     * An array because one topic can carry several pictures; the getter hands back the stored
     * array itself.
     */
    private String[] image; // 图片地址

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

    public String getDetial() {
        return detial;
    }

    public void setDetial(String detial) {
        this.detial = detial;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarimage() {
        return avatarimage;
    }

    public void setAvatarimage(String avatarimage) {
        this.avatarimage = avatarimage;
    }

    public String[] getImage() {
        return image;
    }

    public void setImage(String[] image) {
        this.image = image;
    }
}

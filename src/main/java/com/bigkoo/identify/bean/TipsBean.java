/*
 * Holds one tips article as strings: id, title, content address, author and publish time.
 */
package com.bigkoo.identify.bean;

/**
 * 小贴士
 */
public class TipsBean {
    /**
     * TipsAdapter does not show this; it displays only the title, author and date.
     */
    private String id; // 文章ID
    private String title; // 标题
    private String content; // 内容地址
    private String author; // 作者
    /**
     * TipsAdapter runs Long.parseLong on this, so a non-numeric value throws while the row is
     * being bound.
     */
    private String date; // 发布时间(毫秒)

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

/*
 * Holds one comment on a topic as plain strings: id, author name and avatar, time, floor number
 * and text. The getters and setters store and return values unchanged.
 */
package com.bigkoo.identify.bean;

/**
 * 话题评论
 */
public class TopicDetialBean {
    private String comId; // 评论ID
    private String comName; // 评论人
    private String comvatar; // 评论人头像
    private String comDate; // 评论时间
    /**
     * Kept as a string, so sorting comments by floor needs an explicit numeric parse; a plain
     * string sort puts "10" before "9".
     */
    private String comLevel; // 楼层
    private String comContent; // 评论内容

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getComvatar() {
        return comvatar;
    }

    public void setComvatar(String comvatar) {
        this.comvatar = comvatar;
    }

    public String getComDate() {
        return comDate;
    }

    public void setComDate(String comDate) {
        this.comDate = comDate;
    }

    public String getComLevel() {
        return comLevel;
    }

    public void setComLevel(String comLevel) {
        this.comLevel = comLevel;
    }

    public String getComContent() {
        return comContent;
    }

    public void setComContent(String comContent) {
        this.comContent = comContent;
    }
}

/*
 * Holds one notice as twelve string fields. Every field has a setter, but only title, content and
 * addtime have getters, so code that renders a notice from this object can read just those three.
 */
package com.pelletia.entity;

/**
 * 消息中心: one notice.
 */
public class NewsNoticeInfo {

    private String id;
    private String notice_id;
    private String member_id;
    private String admin_avatar;
    /**
     * is_read is a string, so any read check compares text rather than a boolean.
     */
    private String is_read;
    private String title;
    private String branch;
    private String content;
    /**
     * addtime is kept as the text it was set with; no date parsing or formatting happens here.
     */
    private String addtime;
    private String status;
    private String url;
    private String views;

    public void setId(String id) {
        this.id = id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setAdmin_avatar(String admin_avatar) {
        this.admin_avatar = admin_avatar;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViews(String views) {
        this.views = views;
    }
}

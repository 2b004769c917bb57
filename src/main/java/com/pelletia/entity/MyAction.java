/*
 * Holds one activity entry as plain strings, with a getter and setter for each field except
 * content, which has only a setter. No field is checked or converted, so null or empty values pass
 * through unchanged.
 */
package com.pelletia.entity;

/**
 * 我的活动: one entry of maochao JsonTools.myActionGet.
 */
public class MyAction {

    private String id;
    private String avatar;
    private String title;
    private String content;
    /**
     * thumb_one and thumb_two are two separate image references, each read and replaced on its own
     * with no link between them.
     */
    private String thumb_one;
    private String thumb_two;
    private String add_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumb_one() {
        return thumb_one;
    }

    public void setThumb_one(String thumb_one) {
        this.thumb_one = thumb_one;
    }

    public String getThumb_two() {
        return thumb_two;
    }

    public void setThumb_two(String thumb_two) {
        this.thumb_two = thumb_two;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}

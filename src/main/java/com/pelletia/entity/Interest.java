/*
 * One interest entry stored with FinalDb. The full constructor sets every field; the no-arg one
 * leaves them unset for reflective loading. Only title and description can change after
 * construction.
 */
package com.pelletia.entity;

/**
 * One interest (招募/创业/货拉拉). Kept with FinalDb, key id.
 */
public class Interest {

    private String id;
    private String title;
    private String thumb;
    /**
     * The only numeric field; it stays 0 when never set.
     */
    private int number;//已参加人数
    private String description;
    private String identificate_type;//N/P/B

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public int getNumber() {
        return number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIdentificate_type() {
        return identificate_type;
    }

    public Interest(String id, String title, String thumb, int number, String description, String identificate_type) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.number = number;
        this.description = description;
        this.identificate_type = identificate_type;
    }

    /**
     * Leaves the strings null and number at 0 until the fields are filled one by one.
     */
    public Interest() {
    }
}

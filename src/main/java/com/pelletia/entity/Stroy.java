/*
 * Holds one story's id, title, thumbnail and description as strings with getters only, so nothing
 * in this class can change them.
 */
package com.pelletia.entity;

/**
 * One story of the story list.
 */
public class Stroy {

    private String id;
    private String title;
    private String thumb;
    private String description;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }
}

/*
 * Details of one interest, held as strings only, including times, counts and flags. Most fields
 * have a getter and a setter. description, share_url, is_joined, university_joined_people_number,
 * joined_status_status, joined_status_text, error, desc, is_favorite and in_area have setters
 * alone, so they can be written in but not read back through this class.
 */
package com.pelletia.entity;

/**
 * Details of one interest (JsonTools.getInterestProfiles).
 */
public class InterestProfiles {

    private String id;
    private String title;
    private String thumb;
    /**
     * Times are kept as the received text; comparing or sorting them needs parsing.
     */
    private String begin_time;
    private String end_time;
    /**
     * The people counts are strings too, so working out remaining places means parsing both
     * people_number and joined_people_number.
     */
    private String people_number;
    private String joined_people_number;
    private String regions;
    private String description;
    private String content;
    /**
     * images_content is one string, not a list.
     */
    private String images_content;
    private String share_url;
    /**
     * is_joined and the two joined_status fields are write-only here; their values cannot be read
     * from this object.
     */
    private String is_joined;
    private String university_joined_people_number;
    private String joined_status_status;
    private String joined_status_text;
    /**
     * error and desc are setter-only, like the join fields.
     */
    private String error;
    private String desc;
    private String is_favorite;
    /**
     * flag_identify has both a getter and a setter, unlike its neighbours is_favorite and in_area.
     */
    private String flag_identify;
    private String in_area;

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getPeople_number() {
        return people_number;
    }

    public void setPeople_number(String people_number) {
        this.people_number = people_number;
    }

    public String getJoined_people_number() {
        return joined_people_number;
    }

    public void setJoined_people_number(String joined_people_number) {
        this.joined_people_number = joined_people_number;
    }

    public String getRegions() {
        return regions;
    }

    public void setRegions(String regions) {
        this.regions = regions;
    }

    /**
     * description has no getter, so the value set here is not read back through this class.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages_content() {
        return images_content;
    }

    public void setImages_content(String images_content) {
        this.images_content = images_content;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setIs_joined(String is_joined) {
        this.is_joined = is_joined;
    }

    public void setUniversity_joined_people_number(String university_joined_people_number) {
        this.university_joined_people_number = university_joined_people_number;
    }

    public void setJoined_status_status(String joined_status_status) {
        this.joined_status_status = joined_status_status;
    }

    public void setJoined_status_text(String joined_status_text) {
        this.joined_status_text = joined_status_text;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getFlag_identify() {
        return flag_identify;
    }

    public void setFlag_identify(String flag_identify) {
        this.flag_identify = flag_identify;
    }

    public void setIn_area(String in_area) {
        this.in_area = in_area;
    }
}

/*
 * Groups four string values for a forum post: replies, digg, brick and is_digg. It has an empty
 * constructor for filling through setters and a full constructor that takes the values in that
 * order.
 */
package com.pelletia.entity;

public class ForumDetailOtherInfo {
    private String replies;
    private String digg;
    private String brick;
    /**
     * Stored as a string rather than a boolean, so its meaning depends on the text the caller puts
     * in.
     */
    private String is_digg;
    
	public String getReplies() {
		return replies;
	}
	public void setReplies(String replies) {
		this.replies = replies;
	}
	public String getDigg() {
		return digg;
	}
	public void setDigg(String digg) {
		this.digg = digg;
	}
	public String getBrick() {
		return brick;
	}
	public void setBrick(String brick) {
		this.brick = brick;
	}
	public String getIs_digg() {
		return is_digg;
	}
	public void setIs_digg(String is_digg) {
		this.is_digg = is_digg;
	}
	
	
	public ForumDetailOtherInfo(String replies, String digg, String brick,
			String is_digg) {
		super();
		this.replies = replies;
		this.digg = digg;
		this.brick = brick;
		this.is_digg = is_digg;
	}
	
	public ForumDetailOtherInfo() {
		super();
	}
    
    
}

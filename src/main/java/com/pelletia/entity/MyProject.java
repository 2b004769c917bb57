/*
 * Describes a project tied to a shop using ten string fields: shop and project ids, name, logo,
 * content, description, add time, two thumbnails and an admin avatar. Objects come either from the
 * empty constructor plus setters or from the ten-argument constructor. No field is checked or
 * derived from another.
 */
package com.pelletia.entity;

public class MyProject {
	private String shop_id;
	private String project_id;
	private String project_name;
	private String project_content;
	private String addtime;
	private String thumb_one;
	private String thumb_two;
	private String project_logo;
	private String project_description;
	private String admin_avatar;
	
	
	
	/**
	 * Leaves all ten fields null.
	 */
	public MyProject() {
		super();
	}
	/**
	 * Argument order differs from the field order. project_logo comes fourth, right after
	 * project_name, and project_description and admin_avatar come last. Callers must follow this
	 * parameter order rather than the field order, because all ten are Strings and a mix-up would
	 * still compile.
	 */
	public MyProject(String shop_id, String project_id, String project_name ,String project_logo,
			String project_content, String addtime, String thumb_one,
			String thumb_two,String project_description,String admin_avatar) {
		super();
		this.shop_id = shop_id;
		this.project_id = project_id;
		this.project_name = project_name;
		this.project_content = project_content;
		this.addtime = addtime;
		this.thumb_one = thumb_one;
		this.thumb_two = thumb_two;
		this.project_logo = project_logo;
		this.project_description = project_description;
		this.admin_avatar = admin_avatar;
	}
	public String getAdmin_avatar() {
		return admin_avatar;
	}
	public void setAdmin_avatar(String admin_avatar) {
		this.admin_avatar = admin_avatar;
	}
	public String getProject_description() {
		return project_description;
	}
	public void setProject_description(String project_description) {
		this.project_description = project_description;
	}
	public String getProject_logo() {
		return project_logo;
	}
	public void setProject_logo(String project_logo) {
		this.project_logo = project_logo;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getProject_id() {
		return project_id;
	}
	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}
	public String getProject_name() {
		return project_name;
	}
	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}
	public String getProject_content() {
		return project_content;
	}
	public void setProject_content(String project_content) {
		this.project_content = project_content;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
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
	

}

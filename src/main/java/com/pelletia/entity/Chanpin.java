/*
 * Carries one project's display data as nine plain strings: id, title, description, logo, two
 * thumbnails, add time, joined-people count and an admin avatar. The only constructor takes all
 * nine, so there is no empty constructor and callers must pass every value up front, though any
 * may be null. Setters can change the values later.
 */
package com.pelletia.entity;

/**
 * Fields have package access, so other classes in com.pelletia.entity can read them without the
 * getters.
 */
public class Chanpin {

	String project_id;
	String title;
	String description;
	String logo;
	String thumb_one;
	String thumb_two;
	String addtime;
	/**
	 * Held as text, so a count such as "12" must be parsed by whoever needs a number.
	 */
	String joined_people_number;
	String admin_avatar;

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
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

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getJoined_people_number() {
		return joined_people_number;
	}

	public void setJoined_people_number(String joined_people_number) {
		this.joined_people_number = joined_people_number;
	}

	public String getAdmin_avatar() {
		return admin_avatar;
	}

	public void setAdmin_avatar(String admin_avatar) {
		this.admin_avatar = admin_avatar;
	}

	/**
	 * Parameter order matches the field order above, and because every parameter is a String the
	 * compiler will not catch a swapped argument.
	 */
	public Chanpin(String project_id, String title, String description,
			String logo, String thumb_one, String thumb_two, String addtime,
			String joined_people_number, String admin_avatar) {
		super();
		this.project_id = project_id;
		this.title = title;
		this.description = description;
		this.logo = logo;
		this.thumb_one = thumb_one;
		this.thumb_two = thumb_two;
		this.addtime = addtime;
		this.joined_people_number = joined_people_number;
		this.admin_avatar = admin_avatar;
	}

}

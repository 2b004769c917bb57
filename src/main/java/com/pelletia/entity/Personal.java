package com.pelletia.entity;

/**
 * Personal data under "data" (maochao JsonTools.getPersonalData), shown and edited by PersonalActivity.
 */
public class Personal {
	private String nickname;
	private String university_name;
	private String address;

	public String getNickname() {
		return nickname;
	}

	public String getUniversity_name() {
		return university_name;
	}

	public String getAddress() {
		return address;
	}
}

package com.pelletia.entity;

/**
 * 招募详情: one member who joined a recruitment, from "data" of ZHAOMU + id + "/joinedMembers".
 * Gson fills it; ZhaoMuXiangQingAdapter shows the fields.
 */
public class ZhaoMuXiangQing {
	private String avatar;
	private String nickname;
	private String addtime;
	private String status_text;

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getStatus_text() {
		return status_text;
	}
}

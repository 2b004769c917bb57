/*
 * Data object for a customer-service contact, holding its id, title, peer id and member id as
 * Strings. The four-argument constructor sets all of them; the no-argument constructor leaves them
 * null for the setters to fill.
 */
package com.pelletia.entity;

/**
 * 客服实体类
 */
public class Kefu {

	private String id;
	private String title;
	private String peerId;
	private String memberId;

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

	public String getPeerId() {
		return peerId;
	}

	public void setPeerId(String peerId) {
		this.peerId = peerId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	/**
	 * Arguments go in the order id, title, peerId, memberId; all are Strings, so swapped arguments
	 * compile without error.
	 */
	public Kefu(String id, String title, String peerId, String memberId) {
		super();
		this.id = id;
		this.title = title;
		this.peerId = peerId;
		this.memberId = memberId;
	}

	public Kefu() {
		super();
	}

}

/*
 * Pairs a topic or subtopic name (kind) with an Ana value, both set by the constructor or by the
 * setters.
 */
package com.pelletia.entity;

public class GroupAndAna {
	/**
	 * 话题，子话题名称.
	 */
	private String kind;
	private Ana ana;

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public Ana getAna() {
		return ana;
	}

	public void setAna(Ana ana) {
		this.ana = ana;
	}

	public GroupAndAna(String kind, Ana ana) {
		this.kind = kind;
		this.ana = ana;
	}

}

/*
 * Holds one shop's summary as eight string fields: id, income, logo, ranking, status, shop name,
 * university and project name. It is filled either all at once by the full constructor or one
 * field at a time through setters after the empty constructor. No value is parsed or checked, so
 * numbers such as income and ranking stay in whatever text form the caller gave.
 */
package com.pelletia.entity;

public class CeoShopInfo {
	private String shop_id;
	private String income;
	private String project_logo;
	private String ranking;
	private String shop_status;
    private String shop_name;
    private String university;
    private String project_name;
	
    
    
    
	/**
	 * Arguments map to fields by position, and all eight are Strings, so swapping two of them
	 * still compiles.
	 */
	public CeoShopInfo(String shop_id, String income, String project_logo,
			String ranking, String shop_status, String shop_name,
			String university, String project_name) {
		super();
		this.shop_id = shop_id;
		this.income = income;
		this.project_logo = project_logo;
		this.ranking = ranking;
		this.shop_status = shop_status;
		this.shop_name = shop_name;
		this.university = university;
		this.project_name = project_name;
	}
	/**
	 * Leaves every field null until a setter runs.
	 */
	public CeoShopInfo() {
		super();
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public String getProject_logo() {
		return project_logo;
	}
	public void setProject_logo(String project_logo) {
		this.project_logo = project_logo;
	}
	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public String getShop_status() {
		return shop_status;
	}
	public void setShop_status(String shop_status) {
		this.shop_status = shop_status;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getUniversity() {
		return university;
	}
	public void setUniversity(String university) {
		this.university = university;
	}
	public String getProject_name() {
		return project_name;
	}
	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}
	
    

}

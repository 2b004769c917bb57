/*
 * Holds one row of a sales ranking as strings: rank, cid, shop name and sale amount.
 */
package com.pelletia.entity;

public class SalesStandingInfo {
	private String cid;
	private String ranking;
	private String sale;
	private String shop_name;
	
	public SalesStandingInfo() {
		super();
	}
	
	/**
	 * Takes ranking first and cid second, the reverse of the field order, with sale last. Each
	 * assignment below matches by name, so only the parameter order matters to callers.
	 */
	public SalesStandingInfo(String ranking, String cid, String shop_name,
			String sale) {
		super();
		this.cid = cid;
		this.ranking = ranking;
		this.sale = sale;
		this.shop_name = shop_name;
	}
	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public String getCid() {
		return cid;
	}
	
	public void setCid(String cid) {
		this.cid = cid;
	}
	
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getSale() {
		return sale;
	}
	public void setSale(String sale) {
		this.sale = sale;
	}
	
	
	
	
	

}

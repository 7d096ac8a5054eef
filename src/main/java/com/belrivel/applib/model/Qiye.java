/*
 * Holds one record in six String fields with getters and setters that store and return values
 * unchanged. Nothing is validated, formatted or derived, so a field that is never set reads back
 * as null.
 */
package com.belrivel.applib.model;

/**
 * 企业
 */
public class Qiye {

	private String id;
	private String demand;
	private String dizhi;
	/**
	 * phone is kept as free text; no format or length rule applies to it.
	 */
	private String phone;
	private String gongsi_tv;
	private String picurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDemand() {
		return demand;
	}

	public void setDemand(String demand) {
		this.demand = demand;
	}

	public String getDizhi() {
		return dizhi;
	}

	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGongsi_tv() {
		return gongsi_tv;
	}

	public void setGongsi_tv(String gongsi_tv) {
		this.gongsi_tv = gongsi_tv;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}

/*
 * Holds one user profile in eleven String fields with pass-through accessors. Values are stored
 * and returned as given, with no checks, and any field that is not set stays null.
 */
package com.belrivel.applib.model;

/**
 * 用户资料（json_userphoneinfo）
 */
public class UserBean {

	private String id;
	private String address;
	private String cnname;
	private String company;
	/**
	 * dutiesid is a String like the other fields; nothing here looks up what it refers to.
	 */
	private String dutiesid;
	private String picurl;
	private String qqnum;
	private String telephone;
	private String wechat;
	private String level;
	private String count;

	/**
	 * ChatHistoryActivity sends this id as to_id when it accepts a friend request, and it
	 * substitutes an empty string when it has no UserBean at all.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCnname() {
		return cnname;
	}

	public void setCnname(String cnname) {
		this.cnname = cnname;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDutiesid() {
		return dutiesid;
	}

	public void setDutiesid(String dutiesid) {
		this.dutiesid = dutiesid;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getQqnum() {
		return qqnum;
	}

	public void setQqnum(String qqnum) {
		this.qqnum = qqnum;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setCount(String count) {
		this.count = count;
	}
}

/*
 * Plain mutable holder for one contact in fourteen String fields, each with a getter and setter
 * that pass the value straight through. Its fields are the same as AddContactBean's, declared in a
 * different order, and nothing links the two classes, so converting between them is a
 * field-by-field copy.
 */
package com.belrivel.applib.model;

/**
 * 通讯录联系人
 */
public class Tongxunlu {

	/**
	 * Every field is null until it is set. count, level, renzheng and is_friend are stored as
	 * text, so any numeric or flag meaning is applied only by callers.
	 */
	private String id;
	private String gongsi;
	private String companyid;
	private String name;
	private String picurl;
	private String qqnum;
	private String telephone;
	private String wechat;
	private String zhicheng;
	private String level;
	private String count;
	private String renzheng;
	/**
	 * telephone_jm and telephone are separate fields; setting one never updates the other.
	 */
	private String telephone_jm;
	private String is_friend;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGongsi() {
		return gongsi;
	}

	public void setGongsi(String gongsi) {
		this.gongsi = gongsi;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getZhicheng() {
		return zhicheng;
	}

	public void setZhicheng(String zhicheng) {
		this.zhicheng = zhicheng;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getRenzheng() {
		return renzheng;
	}

	public void setRenzheng(String renzheng) {
		this.renzheng = renzheng;
	}

	public String getTelephone_jm() {
		return telephone_jm;
	}

	public void setTelephone_jm(String telephone_jm) {
		this.telephone_jm = telephone_jm;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}
}

/*
 * Holds one list entry in five String fields with pass-through accessors and no logic, so unset
 * fields stay null.
 */
package com.belrivel.applib.model;

/**
 * 我发布的非诚信记录 (json_insincerityuidlist.php insinceritylist)
 */
public class FeichengxinfabuListBean {

	private String id;
	private String IDCard;
	private String name;
	private String company;
	private String time;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIDCard(String IDCard) {
		this.IDCard = IDCard;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	/**
	 * time comes back exactly as it was set; nothing here parses it into a date or handles time
	 * zones.
	 */
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}

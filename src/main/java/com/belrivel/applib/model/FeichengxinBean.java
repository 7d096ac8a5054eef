/*
 * Holds one record in five String fields. Setters store values as given and getters return them
 * unchanged, so nothing is validated, derived or defaulted, and a field that is never set reads
 * back as null.
 */
package com.belrivel.applib.model;

/**
 * 非诚信记录
 */
public class FeichengxinBean {

	private String id;
	private String idnumber;
	private String name;
	private String gongsi;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGongsi() {
		return gongsi;
	}

	public void setGongsi(String gongsi) {
		this.gongsi = gongsi;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

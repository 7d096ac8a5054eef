/*
 * Holds one entry as three String fields, id, title and time, which are stored and returned
 * unchanged through plain accessors.
 */
package com.belrivel.applib.model;

/**
 * 供需信息
 */
public class GongXuBean {

	private String id;
	private String title;
	private String time;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

/*
 * Holds one entry as three String fields, id, name and time, whose setters and getters pass values
 * through unchanged, leaving unset fields null.
 */
package com.belrivel.applib.model;

/**
 * 我的临时性需求 (json_temporalitylist.php temporalitylist)
 */
public class LinshixingxuqiuBean {

	private String id;
	private String name;
	private String time;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}

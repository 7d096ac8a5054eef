/*
 * Pairs an id with a name, both Strings that are stored and returned as given, with no checks.
 */
package com.belrivel.applib.model;

/**
 * 部门/职务选项 (json_optiondepartment.php, json_optionduties.php)
 */
public class Gongsi_Bean {

	private String id;
	private String name;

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
}

/*
 * Pairs two Strings, datavalue and dataname, each stored and returned unchanged through its
 * accessors, with no validation.
 */
package com.belrivel.applib.model;

/**
 * 企业类别 (json_company_category.php category)
 */
public class QiyeClassBean {

	private String datavalue;
	private String dataname;

	public String getDatavalue() {
		return datavalue;
	}
	public void setDatavalue(String datavalue) {
		this.datavalue = datavalue;
	}
	public String getDataname() {
		return dataname;
	}
	public void setDataname(String dataname) {
		this.dataname = dataname;
	}
}

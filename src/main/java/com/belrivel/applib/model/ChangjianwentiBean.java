/*
 * Holds one record in four String fields. The accessors store and return values exactly as given,
 * with no trimming, checks or defaults, so an unset field stays null.
 */
package com.belrivel.applib.model;

/**
 * 常见问题 (json_questionlist.php questionlist)
 */
public class ChangjianwentiBean {

	private String id;
	private String title;
	private String content;
	private String picurl;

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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}

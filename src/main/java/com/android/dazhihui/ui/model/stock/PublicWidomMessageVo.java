/*
 * Mutable bean for one message: a time string, a title, two URL strings and an integer type. Its
 * getters and setters only read and write the public fields of the same names.
 */
package com.android.dazhihui.ui.model.stock;

public class PublicWidomMessageVo {
	public String newsTime;
	public String url_list;
	public String url_page;
	public String title;
	/**
	 * Stays 0 until setType is called.
	 */
	public int type = 0;

	public String getNewsTime() {
		return newsTime;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl_list() {
		return url_list;
	}

	public String getUrl_page() {
		return url_page;
	}

	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl_list(String url_list) {
		this.url_list = url_list;
	}

	public void setUrl_page(String url_page) {
		this.url_page = url_page;
	}
}

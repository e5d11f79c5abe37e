/*
 * A bean for one guide entry with id, title and handbook_url. ExamZhiNanAdapter shows only the
 * title.
 */
package com.sellenex.pojo;

public class BinZhiNan {

	private String id;
	private String title;
	private String handbook_url;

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

	public String getHandbook_url() {
		return handbook_url;
	}

	public void setHandbook_url(String handbook_url) {
		this.handbook_url = handbook_url;
	}
}

/*
 * A bean for one section, with id, name, read, url and cho strings and a getter and setter each.
 */
package com.sellenex.pojo;

public class BinJie {

	private String id;
	private String name;
	private String read;
	private String url;
	/**
	 * ExamJieAdapter2 colours the name blue_zi only when cho equals "1". Null or any other value
	 * gives black_cover.
	 */
	private String cho;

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

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCho() {
		return cho;
	}

	public void setCho(String cho) {
		this.cho = cho;
	}
}

/*
 * A Serializable bean for one answer option, with key, value and chioce strings and a getter and
 * setter each.
 */
package com.sellenex.pojo;

import java.io.Serializable;

public class BinOptions implements Serializable {

	private String key;
	private String value;
	private String chioce;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getChioce() {
		return chioce;
	}

	public void setChioce(String chioce) {
		this.chioce = chioce;
	}
}

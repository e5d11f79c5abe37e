/*
 * A bean for one chapter: its id, its name, and a list of its BinJie sections stored by reference.
 */
package com.sellenex.pojo;

import java.util.ArrayList;

public class BinZhang {

	private String id;
	private String name;
	private ArrayList<BinJie> jie;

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

	public ArrayList<BinJie> getJie() {
		return jie;
	}

	public void setJie(ArrayList<BinJie> jie) {
		this.jie = jie;
	}
}

/*
 * A bean for a category with id, name and img. Its protype_two list holds nested ExamFen1 entries,
 * so categories can form a tree.
 */
package com.sellenex.pojo;

import java.util.List;

public class ExamFen1 {

	private String id;
	private String name;
	private String img;
	/**
	 * Stays null until set, so code walking the tree must check it before iterating.
	 */
	private List<ExamFen1> protype_two;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public List<ExamFen1> getProtype_two() {
		return protype_two;
	}

	public void setProtype_two(List<ExamFen1> protype_two) {
		this.protype_two = protype_two;
	}
}

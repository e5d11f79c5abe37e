/*
 * A bean of nine string fields for a course or book, each with a getter and setter. Prices are
 * kept as text, not numbers.
 */
package com.sellenex.pojo;

public class ExamCourse {

	private String id;
	private String name;
	private String author;
	private String img;
	/**
	 * Both search adapters print the price after ￥ exactly as stored, so any formatting must
	 * already be in the string.
	 */
	private String price;
	private String intro;
	/**
	 * BookTypeSeachAdapter shows this as the original price in brackets, and CourseSeachAdapter
	 * leaves it out.
	 */
	private String oprice;
	private String test;
	private String mems;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getOprice() {
		return oprice;
	}

	public void setOprice(String oprice) {
		this.oprice = oprice;
	}

	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		this.test = test;
	}

	public String getMems() {
		return mems;
	}

	public void setMems(String mems) {
		this.mems = mems;
	}
}

/*
 * A Serializable bean for one practice question. It has seven string fields and a BinOptions list,
 * each with a plain getter and setter.
 */
package com.sellenex.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class BinLianXi implements Serializable {

	private String id;
	private String title;
	private String answer;
	private String explain;
	private String test_type;
	private String is_favor;
	/**
	 * ExamQuestionAdapter shows this text in tv_info under the title.
	 */
	private String content;
	/**
	 * The setter keeps the caller's list itself, not a copy, so later changes to that list show up
	 * here.
	 */
	private ArrayList<BinOptions> options;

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

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getTest_type() {
		return test_type;
	}

	public void setTest_type(String test_type) {
		this.test_type = test_type;
	}

	public String getIs_favor() {
		return is_favor;
	}

	public void setIs_favor(String is_favor) {
		this.is_favor = is_favor;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<BinOptions> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<BinOptions> options) {
		this.options = options;
	}
}

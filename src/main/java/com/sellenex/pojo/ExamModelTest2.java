/*
 * A bean of eight string fields for a mock exam paper, each with a getter and setter. Counts and
 * minutes are kept as text.
 */
package com.sellenex.pojo;

public class ExamModelTest2 {

	private String id;
	private String name;
	/**
	 * ExamSerchAdapter prints these fields in order. For example, 50, 100, 90, 12, 40 and 35 read
	 * 50题  100分  90分钟  12人已交卷  上次答40题，对35题.
	 */
	private String test_num;
	private String test_score;
	private String test_time;
	private String reply_num;
	/**
	 * The adapter joins these without checks, so a null count prints as the text null.
	 */
	private String answer_num;
	private String right_num;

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

	public String getTest_num() {
		return test_num;
	}

	public void setTest_num(String test_num) {
		this.test_num = test_num;
	}

	public String getTest_score() {
		return test_score;
	}

	public void setTest_score(String test_score) {
		this.test_score = test_score;
	}

	public String getTest_time() {
		return test_time;
	}

	public void setTest_time(String test_time) {
		this.test_time = test_time;
	}

	public String getReply_num() {
		return reply_num;
	}

	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}

	public String getAnswer_num() {
		return answer_num;
	}

	public void setAnswer_num(String answer_num) {
		this.answer_num = answer_num;
	}

	public String getRight_num() {
		return right_num;
	}

	public void setRight_num(String right_num) {
		this.right_num = right_num;
	}
}

/*
 * A bean of five string fields (member_head, member_name, content, time, reply), each with a plain
 * getter and setter.
 */
package com.sellenex.pojo;

/**
 * No constructor is declared, so every field is null until its setter is called.
 */
public class BinCourseDetail {

	private String member_head;
	private String member_name;
	private String content;
	private String time;
	private String reply;

	public String getMember_head() {
		return member_head;
	}

	public void setMember_head(String member_head) {
		this.member_head = member_head;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}
}

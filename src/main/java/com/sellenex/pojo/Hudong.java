/*
 * A bean of six string fields (id, member_head, member_name, content, reply_num, time), each with
 * a plain getter and setter.
 */
package com.sellenex.pojo;

public class Hudong {

	private String id;
	private String member_head;
	private String member_name;
	private String content;
	/**
	 * Held as text, so it must be parsed before counting or sorting; as strings, "10" sorts before
	 * "9".
	 */
	private String reply_num;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getReply_num() {
		return reply_num;
	}

	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

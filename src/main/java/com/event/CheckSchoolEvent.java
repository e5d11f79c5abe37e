package com.event;

/** Posted when a school is chosen on ChooseSchoolActivity. */
public class CheckSchoolEvent {

	private String id;
	private String name;

	public CheckSchoolEvent(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

package com.sellenex.activity;

/** The member's favourite questions of the course. */
public class ExamMyCollectionActivity extends ExamBackToErrorActivity {

	public ExamMyCollectionActivity() {
		type = "favor_list";
		title = "收藏";
	}
}

package com.sellenex.activity;

/** The member's noted questions of the course, each with the note's text. */
public class ExamMyNotesActivity extends ExamBackToErrorActivity {

	public ExamMyNotesActivity() {
		type = "note_list";
		title = "笔记";
	}
}

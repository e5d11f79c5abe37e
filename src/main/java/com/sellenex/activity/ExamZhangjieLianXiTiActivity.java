package com.sellenex.activity;

import android.os.Bundle;

import java.util.HashMap;

/** Practises one section's questions (extras id1 course, id2 chapter, id3 section from SingleAdapter). */
public class ExamZhangjieLianXiTiActivity extends ExamExerciseAfterClassActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("id", getIntent().getStringExtra("id1"));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void addPracticeParams(HashMap<String, String> map) {
		map.put("zhang_id", getIntent().getStringExtra("id2"));
		map.put("jie_id", getIntent().getStringExtra("id3"));
	}
}

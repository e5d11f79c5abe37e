package com.sellenex.activity;

import android.os.Bundle;

/** Trial reading of a book section: its name as the title and its page (SingleAdapter's extras). */
public class BookShiDuActivity extends ExamZhiNanContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", getIntent().getStringExtra("name"));
		super.onCreate(savedInstanceState);
	}
}

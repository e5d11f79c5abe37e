/*
 * Shows a paper's title, duration and total score from the intent extras and, on 开始考试, opens
 * ExamQActivity with the paper id and total score.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.example.testfragmentdemo.R;

/** A paper's intro (ExamModelTestMainActivity's extras): title, time and total score; 开始考试 opens it. */
public class ExamGoToExamActivity extends Activity implements OnClickListener {

	private String id;
	/**
	 * Kept only to forward to ExamQActivity together with id; title and time are only displayed.
	 */
	private String test_score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_go_to_exam);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		test_score = intent.getStringExtra("test_score");
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.tv_time)).setText("考试时间：" + intent.getStringExtra("time") + "分钟");
		((TextView) findViewById(R.id.tv_score)).setText("总分：" + test_score + "分");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_start:
			startActivity(new Intent(this, ExamQActivity.class).putExtra("id", id).putExtra("test_score", test_score));
			break;
		default:
			break;
		}
	}
}

/*
 * Shows a fixed list of three handbook types for one course, built locally without any request,
 * and opens ExamProfileActivity for the tapped type.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamZhiNanAdapter;
import com.sellenex.pojo.BinZhiNan;

import java.util.ArrayList;
import java.util.List;

/** 应试指南 of the course "id": the handbook types; a tap opens that type's entries. */
public class ExamGuideToExamActivity extends Activity {

	private List<BinZhiNan> list = new ArrayList<BinZhiNan>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_profile);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((TextView) findViewById(R.id.text)).setText("应试指南");
		// Final so the item-click listener can capture the course id and forward it as courses_id.
		final String id = getIntent().getStringExtra("id");
		String[] titles = {"考试大纲", "考试介绍", "复习指导"};
		for (int i = 0; i < titles.length; i++) {
			BinZhiNan bin = new BinZhiNan();
			// Evaluated left to right, so i + 1 is an int sum before the string is added: i = 0
			// gives "1", and the ids are "1", "2", "3" in title order.
			bin.setId(i + 1 + "");
			bin.setTitle(titles[i]);
			list.add(bin);
		}
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new ExamZhiNanAdapter(list));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Sends the type id as id and the course id as courses_id, so the profile screen
				// receives both.
				Intent intent = new Intent(ExamGuideToExamActivity.this, ExamProfileActivity.class);
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("courses_id", id);
				intent.putExtra("title", list.get(position).getTitle());
				startActivity(intent);
			}
		});
	}
}

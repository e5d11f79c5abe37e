/*
 * Requests one course's list for the member from the exam endpoint and shows it as two-line rows
 * through ExamPiYueAdapter. The request type and title are protected fields that a subclass
 * replaces in its constructor, and rows is the hook that turns a successful reply into rows.
 * ExamTongjiFenxiActivity reuses the whole request and handler this way with a reply of another
 * shape.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamPiYueAdapter;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批阅记录 of the course "id": the member's graded papers, newest first (name, score of total,
 * date). ExamTongjiFenxiActivity shows another reply of the same request form.
 */
public class ExamPiYueActivity extends Activity {

	/**
	 * Read in onCreate, after any subclass constructor has reassigned them.
	 */
	protected String type = "piyue";
	protected String title = "批阅记录";
	private ListView lv;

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
		((TextView) findViewById(R.id.text)).setText(title);
		lv = (ListView) findViewById(R.id.lv);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("courses_id", getIntent().getStringExtra("id"));
		Futil.AddHashMap(map);
		Futil.xutils(Command.exam, map, handler, Command.RESPONSE_CODE114);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only RESPONSE_CODE114 replies are handled; others are dropped.
			if (msg.what == Command.RESPONSE_CODE114) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						// A JSONException from rows ends in the catch like one from state, and
						// then no adapter is set.
						lv.setAdapter(new ExamPiYueAdapter(rows(obj)));
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/** The rows of a successful reply: a graded paper's name over its score and date. */
	protected List<String[]> rows(JSONObject obj) throws JSONException {
		JSONArray array = obj.getJSONArray("return_data");
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			// Example: name 卷一, score 80, test_score 100 and date d give the row {卷一, 得分：80/100分
			// d}, with two spaces before the date.
			rows.add(new String[] {object.getString("name"), "得分：" + object.getString("score") + "/"
					+ object.getString("test_score") + "分  " + object.getString("date")});
		}
		return rows;
	}
}

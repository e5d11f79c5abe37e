/*
 * Lists the replies to one course question and posts new ones, both through Futil.xutils to the
 * courses endpoint with the question id. handler tells the two replies apart by code:
 * RESPONSE_CODE1 carries the reply list and RESPONSE_CODE2 confirms a posted reply. After a
 * confirmed post the field is cleared and getData runs again, so a new reply appears by reloading
 * from the server, not by being appended locally.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.CourseHuDongDetailAdapter;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinCourseDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A course question's replies (the question's "id" extra) and a field to send one more. */
public class CourseResponseActivity extends Activity implements OnClickListener {

	private String id;
	private EditText et_content;
	/**
	 * Filled by handler and handed to the adapter once in onCreate; handler clears and refills
	 * this same list rather than replacing it.
	 */
	private List<BinCourseDetail> list = new ArrayList<BinCourseDetail>();
	private CourseHuDongDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_response);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_send).setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		adapter = new CourseHuDongDetailAdapter(list);
		((ListView) findViewById(R.id.lv)).setAdapter(adapter);
		id = getIntent().getStringExtra("id");
		// Runs only after id is read, since getData sends it.
		getData();
	}

	private void getData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "hudong_detail");
		map.put("id", id);
		Futil.AddHashMap(map);
		Futil.xutils(Command.courses, map, handler, Command.RESPONSE_CODE1);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (!obj.getString("state").equals("1")) {
					Futil.showMessage(obj.getString("return_data"));
				} else if (msg.what == Command.RESPONSE_CODE1) {
					// Clearing first keeps the reload after a post from showing the earlier
					// replies twice.
					list.clear();
					JSONArray array = obj.getJSONArray("return_data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						BinCourseDetail bin = new BinCourseDetail();
						bin.setMember_head(object.getString("member_head"));
						bin.setMember_name(object.getString("member_name"));
						bin.setContent(object.getString("content"));
						bin.setTime(object.getString("time"));
						list.add(bin);
					}
					adapter.notifyDataSetChanged();
				} else if (msg.what == Command.RESPONSE_CODE2) {
					// the reply is stored: show the list with it
					et_content.setText("");
					getData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_send:
			// Trimmed, so text of only spaces counts as empty and nothing is sent.
			String content = et_content.getText().toString().trim();
			if (content.equals("")) {
				Futil.showMessage("请输入回答内容");
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "hudong_reply");
			map.put("id", id);
			map.put("content", content);
			Futil.AddHashMap(map);
			Futil.xutils(Command.courses, map, handler, Command.RESPONSE_CODE2);
			break;
		default:
			break;
		}
	}
}

/*
 * Shows a one-page list of exam guide entries for the course and guide type given in the intent,
 * and opens an entry's content screen on tap. onCreate sends a single request for page 1. handler
 * parses each entry's id, title and url into list and binds it to the plain list view. A tapped
 * row opens ExamZhiNanContentActivity with that entry's url and title.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamZhiNanAdapter;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinZhiNan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamProfileActivity extends Activity {

	private ImageView btn_back;
	private List<BinZhiNan> list = new ArrayList<BinZhiNan>();
	private ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_profile);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		// The title passed in the intent is shown in this text view.
		TextView tv_title = (TextView) findViewById(android.support.v4.R.id.text);
		lv = (ListView) findViewById(R.id.lv);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		String courses_id = intent.getStringExtra("courses_id");
		String title = intent.getStringExtra("title");
		tv_title.setText(title);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "handbook");
		// The intent's id is sent as handbook_type, alongside the course id; the page is fixed at
		// 1.
		map.put("handbook_type", id);
		map.put("courses_id", courses_id);
		map.put("dpage", "1");
		Futil.AddHashMap(map);
		Futil.xutils("http://api.ebook.example/exam.php", map, handler, Command.RESPONSE_CODE112);
	}
	
	/**
	 * Created as a field, so it exists before onCreate passes it to the request.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		private ExamZhiNanAdapter adapter;

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == Command.RESPONSE_CODE112){//考试指南列表
				JSONObject obj = (JSONObject)msg.obj;
				try {
					if(obj.getString("state").equals("1")){//获取数据成功
						JSONArray array = obj.getJSONObject("return_data").getJSONArray("list");
						for (int i=0;i<array.length();i++){
							JSONObject object = array.getJSONObject(i);
							String id = object.getString("id");
							String title = object.getString("title");
							String handbook_url = object.getString("handbook_url");
							BinZhiNan bin = new BinZhiNan();
							bin.setId(id);
							bin.setTitle(title);
							bin.setHandbook_url(handbook_url);
							// Entries are appended to list; only the single request from onCreate
							// fills it.
							list.add(bin);
						}
						ExamZhiNanAdapter adapter = new ExamZhiNanAdapter(list);
						lv.setAdapter(adapter);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								Intent intent = new Intent(ExamProfileActivity.this, ExamZhiNanContentActivity.class);
								// A plain ListView has no header row, so position indexes list
								// directly.
								intent.putExtra("url", list.get(position).getHandbook_url());
								intent.putExtra("title", list.get(position).getTitle());
								startActivity(intent);
							}
						});
					}else{
						// When state is not "1", the return_data text is shown as the message.
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}

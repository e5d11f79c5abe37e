/*
 * Shows the BinZhang entries, each with its BinJie children, for the course whose id arrives in
 * the launching Intent. onCreate reads the extras, shows a progress dialog and sends an all_test
 * request for that course. The handler field receives the reply, parses return_data into list and
 * binds it to the ListView through a SingleAdapter. The handler then dismisses the dialog.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.SingleAdapter;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinJie;
import com.sellenex.pojo.BinZhang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamZhangjieLianxiActivity extends Activity implements
		OnClickListener {

	private ListView lv;
	private ImageView btn_back;
	
	/**
	 * Gets one BinZhang per return_data entry; nothing here clears it, so each successful reply
	 * appends to what is already there.
	 */
	private List<BinZhang> list = new ArrayList<BinZhang>();
	/**
	 * Course id from the extra "id"; it is sent as courses_id and later given to SingleAdapter.
	 */
	private String id;
	private TextView tv_title;
	private ViewStub vs;
	private ProgressDialog dialog;
	/**
	 * Extra "title" is only passed on to SingleAdapter; the header text comes from the separate
	 * extra "name".
	 */
	String title ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_zhangjie_lianxi);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		lv = (ListView) findViewById(R.id.lv);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setOnClickListener(this);
		vs = (ViewStub) findViewById(R.id.vs);
		// The stub is inflated only when Futil reports no network; the request below is still sent
		// either way.
		if(!Futil.isNetworkConnected()){
			vs.inflate();
		}
		showProgress();
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		String name = intent.getStringExtra("name");
		tv_title.setText(name);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "all_test");
		map.put("courses_id", id);
		// The reply is expected back at handler as a message tagged RESPONSE_CODE111, with a
		// JSONObject as its obj.
		Futil.AddHashMap(map);
		Futil.xutils("http://api.example/exam.php", map, handler, Command.RESPONSE_CODE111);
	}

	private void showProgress() {
		// A new dialog is made on each call, and the field keeps it so handleMessage can dismiss
		// it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.show();

	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		private SingleAdapter adapter;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Command.RESPONSE_CODE111) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// Only state "1" is success; any other state shows return_data as a message. A
					// missing key throws JSONException, which is only logged.
					if (obj.getString("state").equals("1")) {
						JSONArray return_data = obj.getJSONArray("return_data");
						Log.v("TAG", "-------" + return_data);
						for (int i = 0; i < return_data.length(); i++) {
							JSONObject object = return_data.getJSONObject(i);
							String id = object.getString("id");
							String name = object.getString("title");
							BinZhang c = new BinZhang();
							c.setId(id);
							c.setName(name);
							ArrayList<BinJie> data = new ArrayList<BinJie>();
							// Every entry must carry a "section" array; if one lacks it, parsing
							// stops with the exception and nothing is bound. Example: two entries,
							// the first with three sections, give two BinZhang, the first holding
							// three BinJie.
							JSONArray array = object.getJSONArray("section");
							for (int j = 0; j < array.length(); j++) {
								JSONObject object2 = array.getJSONObject(j);
								String id2 = object2.getString("id");
								String name2 = object2.getString("title");
								BinJie bin = new BinJie();
								bin.setId(id2);
								bin.setName(name2);
								data.add(bin);
							}
							c.setJie(data);
							list.add(c);

						}
						// The id here is the activity's course id, because the id declared inside
						// the loop is out of scope at this point.
						adapter = new SingleAdapter(list, id, 0,title);
						lv.setAdapter(adapter);
						if(dialog !=null){
							dialog.dismiss();
						}
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after success, a failed state and a parse error alike, so every
				// RESPONSE_CODE111 message closes the dialog.
				dialog.dismiss();

			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			
			break;

		default:
			break;
		}

	}
}

/*
 * Shows the answer card for a paper and hands it in. onCreate copies the passed questions into
 * list. The 交卷 click joins each question's id and the member's answer into one string and posts it
 * with the paper id. On a successful reply handler shows the score against the total passed in,
 * saves four test_info values with Futil.saveValue and then posts ExamCommitEvent.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.event.ExamCommitEvent;
import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamSureSubbmitAdapter;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinForKaoShi;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handing in a paper (ExamQActivity's extras "list", "id", "test_score"): the answer card of its
 * questions; 交卷 grades them on the server, shows the score and saves the member's test_info.
 */
public class ExamSureSubbmitActivity extends Activity implements OnClickListener {

	private ArrayList<BinForKaoShi> list = new ArrayList<BinForKaoShi>();
	private String id;
	private String test_score;
	private TextView tv_score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_sure_subbmit);
		Intent intent = getIntent();
		// The extra is read as an Object[] and each element is cast, so the array must be present
		// and every element must be a BinForKaoShi.
		for (Object bin : (Object[]) intent.getSerializableExtra("list")) {
			list.add((BinForKaoShi) bin);
		}
		id = intent.getStringExtra("id");
		test_score = intent.getStringExtra("test_score");
		tv_score = (TextView) findViewById(R.id.tv_score);
		((GridView) findViewById(R.id.gv)).setAdapter(new ExamSureSubbmitAdapter(list, "1"));
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_jiaojuan).setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Command.RESPONSE_CODE129) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						String score = obj.getJSONObject("return_data").getString("score");
						tv_score.setText("得分：" + score + "/" + test_score + "分");
						JSONObject test_info = obj.getJSONObject("test_info");
						// Saved one key at a time: if a key is missing, the keys before it stay
						// saved and the event below is not posted.
						for (String key : new String[] {"member_num", "total", "date", "right"}) {
							Futil.saveValue(ExamSureSubbmitActivity.this, key, test_info.getString(key), 2);
						}
						// Posted only after all four values are saved, so a subscriber reading
						// them gets the new ones.
						EventBus.getDefault().post(new ExamCommitEvent());
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_jiaojuan:
			ArrayList<String> answer = new ArrayList<String>();
			for (BinForKaoShi bin : list) {
				// Example: questions 5 and 7 answered A and B give 5=A;7=B after the join below.
				answer.add(bin.getId() + "=" + bin.getMy());
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "subresult");
			map.put("testpaper_id", id);
			map.put("answer", TextUtils.join(";", answer));
			Futil.AddHashMap(map);
			Futil.xutils(Command.exam, map, handler, Command.RESPONSE_CODE129);
			break;
		default:
			break;
		}
	}
}

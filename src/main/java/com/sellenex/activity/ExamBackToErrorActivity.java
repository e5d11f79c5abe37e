/*
 * Fetches a list of the member's questions for one course and shows them through
 * ExamQuestionAdapter. The request type and the screen title come from the protected fields, which
 * subclasses overwrite in their constructors before onCreate reads them. onCreate shows a progress
 * indicator and posts the request; handler converts each returned item with question and dismisses
 * the indicator after success or failure. Tapping a row opens ExamExerciseAfterClassActivity with
 * only that question.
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
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamQuestionAdapter;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinLianXi;
import com.sellenex.pojo.BinOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's wrong questions of the course in extra "id"; ExamMyNotesActivity and
 * ExamMyCollectionActivity list the noted and favourite ones. A tap shows the question alone.
 */
public class ExamBackToErrorActivity extends Activity {

	/**
	 * Field initialisers run before a subclass constructor body, so the values set by
	 * ExamMyCollectionActivity and ExamMyNotesActivity replace these before onCreate uses them.
	 */
	protected String type = "error_list";
	protected String title = "错题";
	private List<BinLianXi> list = new ArrayList<BinLianXi>();
	private ListView lv;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored, including the progress dismissal below.
			if (msg.what == Command.RESPONSE_CODE113) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						JSONArray array = obj.getJSONArray("return_data");
						for (int i = 0; i < array.length(); i++) {
							// Rows are appended, not replaced; this screen sends its request once,
							// from onCreate.
							list.add(question(array.getJSONObject(i)));
						}
						lv.setAdapter(new ExamQuestionAdapter(list));
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Futil.dismissProgress();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_zhangjie_lianxi);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The question goes as a one-element BinLianXi array, so the practice screen gets
				// just it, titled with this screen's title.
				startActivity(new Intent(ExamBackToErrorActivity.this, ExamExerciseAfterClassActivity.class)
						.putExtra("id", "-100").putExtra("name", title)
						.putExtra("list", new BinLianXi[] {list.get(position)}));
			}
		});
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("courses_id", getIntent().getStringExtra("id"));
		Futil.AddHashMap(map);
		Futil.showProgress(this);
		Futil.xutils(Command.exam, map, handler, Command.RESPONSE_CODE113);
	}

	/** A question as the practice screen shows it; a true/false one gets the options 错 "0" and 对 "1". */
	private static BinLianXi question(JSONObject object) throws JSONException {
		BinLianXi bin = new BinLianXi();
		bin.setId(object.getString("id"));
		bin.setTitle(object.getString("title"));
		bin.setAnswer(object.getString("answer"));
		bin.setExplain(object.getString("explain"));
		bin.setTest_type(object.getString("test_type"));
		bin.setIs_favor(object.getString("is_favor"));
		// content is optional and becomes null when absent, while a missing key among the fields
		// above throws.
		bin.setContent(object.optString("content", null));
		// Example: test_type "2" gives option key "0" value 错 and key "1" value 对, whatever the
		// options array holds; the array must still be present, since getJSONArray throws
		// otherwise.
		boolean torf = bin.getTest_type().equals("2");
		JSONArray options = object.getJSONArray("options");
		ArrayList<BinOptions> data = new ArrayList<BinOptions>();
		for (int j = 0; j < (torf ? 2 : options.length()); j++) {
			BinOptions option = new BinOptions();
			option.setKey(torf ? String.valueOf(j) : options.getJSONObject(j).getString("key"));
			option.setValue(torf ? (j == 0 ? "错" : "对") : options.getJSONObject(j).getString("value"));
			// Every option starts with chioce "0", whatever the question type.
			option.setChioce("0");
			data.add(option);
		}
		bin.setOptions(data);
		return bin;
	}
}

/*
 * Shows the mock exam papers for the course whose id arrives in the intent, loaded page by page
 * from a server. post_Get_Info_Of_Course sends the course id and the current dpage. The reply
 * reaches handler, which parses each paper into list, rebinds the list view and sets the item
 * click that opens the exam screen with the paper's name, id, time and score. Pull-down clears
 * list and reloads page 1; pull-up asks for the next page, whose items are appended.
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

import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.adapter.ExamSerchAdapter;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.sellenex.pojo.ExamModelTest2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟考试列表
 */
public class ExamModelTestMainActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lv_modelTestMain;
	/**
	 * Course id from the intent extra "id", sent as courses_id in every request.
	 */
	String id;
	private List<ExamModelTest2> list = new ArrayList<ExamModelTest2>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_test_main2);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The progress stays up until the first reply dismisses it.
		Futil.showProgress(ExamModelTestMainActivity.this);
		lv_modelTestMain = (PullToRefreshListView) findViewById(R.id.lv_modelTestMain);
		lv_modelTestMain.setOnRefreshListener(this);
		lv_modelTestMain.setMode(PullToRefreshBase.Mode.BOTH);
		id = getIntent().getStringExtra("id");
		post_Get_Info_Of_Course();
	}
	
	/**
	 * Page to request: pull-down sets it to 1 and pull-up increments it.
	 */
	private int dpage = 1;
	/**
	 * Page count from the last successful reply; it stays 0 until the first one arrives, which
	 * skips the past-the-end check.
	 */
	private int page_total = 0;
	private ExamSerchAdapter adapter;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == Command.RESPONSE_CODE113){//试卷清单
				JSONObject obj = (JSONObject)msg.obj;
				// Ends the pull indicator whatever the reply holds.
				lv_modelTestMain.onRefreshComplete();
				try {
					if(obj.getString("state").equals("1")){//获取数据成功
						if (page_total != 0) {
							// Example: with page_total 2, a pull-up to dpage 3 only shows the
							// no-more-data message and returns, leaving list as it was.
							if (dpage > page_total) {
								Futil.showMessage("暂无更多数据");
								return;
							}
						}
						JSONObject return_data = obj.getJSONObject("return_data");
						JSONObject page = return_data.getJSONObject("page");
						page_total = Integer.parseInt(page.getString("page_total"));
						JSONArray array = return_data.getJSONArray("list");
						for (int i=0;i<array.length();i++){
							JSONObject object = array.getJSONObject(i);
							String id = object.getString("id");
							String name = object.getString("name");
							String test_num = object.getString("test_num");
							String test_score = object.getString("test_score");
							String test_time = object.getString("test_time");
							String reply_num = object.getString("reply_num");
							String answer_num = object.getString("answer_num");
							String right_num = object.getString("right_num");
							ExamModelTest2 bin = new ExamModelTest2();
							bin.setId(id);
							bin.setName(name);
							bin.setAnswer_num(answer_num);
							bin.setReply_num(reply_num);
							bin.setRight_num(right_num);
							bin.setTest_num(test_num);
							bin.setTest_score(test_score);
							bin.setTest_time(test_time);
							list.add(bin);
						}
						// A new adapter over the same list is set on each reply, so an appended
						// page shows along with the pages before it.
						adapter = new ExamSerchAdapter(list);
						lv_modelTestMain.setAdapter(adapter);
						Futil.dismissProgress();
						lv_modelTestMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									android.widget.AdapterView<?> arg0,//适配器
									View arg1,//ListView中条目的布局
									int position,//条目索引
									long arg3) {
								Intent intent = new Intent(ExamModelTestMainActivity.this,ExamGoToExamActivity.class);
								// Positions are shifted by one because the pull-to-refresh list
								// counts its header row, hence position - 1.
								intent.putExtra("title", list.get(position - 1).getName());
								intent.putExtra("id", list.get(position - 1).getId());
								intent.putExtra("time", list.get(position - 1).getTest_time());
								intent.putExtra("test_score", list.get(position - 1).getTest_score());
								startActivity(intent);
							}
						});
					}else{
						// On failure the return_data field is shown to the user as the message
						// text.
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (list != null) {
			// Emptying the list and sending the change notice clears the view at once, before the
			// page-1 reply arrives.
			list.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		dpage = 1;
		post_Get_Info_Of_Course();
	}

	/*获取试卷清单*/
	private void post_Get_Info_Of_Course() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "testpaper");
		map.put("courses_id", id);
		map.put("dpage", dpage+"");
		Futil.AddHashMap(map);
		Futil.xutils("http://api.ebook.example/exam.php", map, handler, Command.RESPONSE_CODE113);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		dpage++;
		post_Get_Info_Of_Course();
	}
}

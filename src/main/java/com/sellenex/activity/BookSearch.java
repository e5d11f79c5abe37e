/*
 * Lets the user search books by name, with server results loaded page by page and past queries
 * kept as a history list. Every edit of the search box resets to page 1 and calls getData. getData
 * sends the query, records it in the book_history preferences and rebuilds the history list
 * through refreshData. Pull gestures on the results list call getData too, with page 1 or the next
 * page. The reply comes back to handler, which fills datas (the list shared with the result
 * adapter) and switches between the history, results and no-result views; an empty box shows the
 * history instead of searching.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.adapter.BookTypeSeachAdapter;
import com.sellenex.adapter.HistoryAdapter;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.sellenex.pojo.ExamCourse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSearch extends Activity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener {

	private EditText et;
	private View mLlSearch;
	private LinearLayout ll_lishi;
	private LinearLayout ll_zanwu;
	private ListView lv_lishi;
	private TextView tv_clear;
	private TextView tv_no_search;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private List<String> lists;
	private PullToRefreshListView lv_search;
	private BookTypeSeachAdapter mSearchAdapter;
	private ArrayList<ExamCourse> datas = new ArrayList<ExamCourse>();
	/**
	 * Page to request next, 1-based: pull-down resets it to 1, pull-up increments it, and handler
	 * steps it back when it passes page_total.
	 */
	private int dpage = 1;
	/**
	 * Page count from the last successful reply; 0 means none has arrived yet, which turns off the
	 * past-the-end check in handler.
	 */
	private int page_total = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_search);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.qx).setOnClickListener(this);
		et = (EditText) findViewById(R.id.et);
		et.addTextChangedListener(this);
		et.setOnClickListener(this);
		mLlSearch = findViewById(R.id.ll_search);
		lv_search = (PullToRefreshListView) findViewById(R.id.lv_search);
		lv_search.setMode(PullToRefreshBase.Mode.BOTH);
		lv_search
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						dpage = 1;
						getData();
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						dpage++;
						getData();
					}
				});
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);
		ll_lishi = (LinearLayout) findViewById(R.id.ll_lishi);
		ll_zanwu = (LinearLayout) findViewById(R.id.ll_zanwu);
		lv_lishi = (ListView) findViewById(R.id.lv_lishi);
		lv_lishi.setOnItemClickListener(this);
		lv_search
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// The pull-to-refresh list counts its header row, so item positions are
						// one ahead of datas indexes; the guard skips positions beyond the loaded
						// items.
						if (datas.size() > position - 1) {
							Intent intent = new Intent(BookSearch.this,
									BookDetailOfABookActivity.class);
							intent.putExtra("id", datas.get(position - 1).getId());
							startActivity(intent);
						}
					}
				});
		tv_no_search = (TextView) findViewById(R.id.tv_no_search);
		// Each query is stored with itself as both key and value, so repeating a query overwrites
		// its entry rather than adding a duplicate.
		sp = getSharedPreferences("book_history", MODE_PRIVATE);
		edit = sp.edit();
		refreshData();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Command.RESPONSE_CODE133) {// 上传发送请求的结果是否成功 搜索
				JSONObject obj = (JSONObject) msg.obj;
				// Stops the pull indicator before any parsing, so it ends even when the reply
				// reports failure or throws.
				lv_search.onRefreshComplete();
				try {
					if (obj.getString("state").equals("1")) {//获取数据成功
						if (!et.getText().toString().equals("")) {
							ll_lishi.setVisibility(View.GONE);
							mLlSearch.setVisibility(View.VISIBLE);
							tv_no_search.setVisibility(View.GONE);
						} 
						if (page_total != 0) {
							// Example: with page_total 3, a pull-up to dpage 4 shows the
							// no-more-data message and puts dpage back to 3, so datas keeps its
							// items and the next pull-up asks for page 4 again.
							if (dpage > page_total) {
								Futil.showMessage("暂无更多数据");
								dpage--;
								Futil.dismissProgress();
								return;
							}
						}
						if (datas != null) {
							// Page 1 replaces the results; later pages append to them.
							if (dpage == 1) {
								datas.clear();
							}
						}
						JSONObject return_data = obj.getJSONObject("return_data");
						page_total = Integer.parseInt(return_data.getJSONObject("page").getString("page_total"));
						JSONArray array = return_data.getJSONArray("list");
						for (int i=0;i<array.length();i++){
							JSONObject jsonObject = array.getJSONObject(i);
							String id = jsonObject.getString("id");
							String name = jsonObject.getString("name");
							String author = jsonObject.getString("author");
							String intro = jsonObject.getString("intro");
							String img = jsonObject.getString("img");
							String price = jsonObject.getString("price");
							String oprice = jsonObject.getString("oprice");
							ExamCourse bin = new ExamCourse();
							bin.setAuthor(author);
							bin.setId(id);
							bin.setImg(img);
							bin.setIntro(intro);
							bin.setName(name);
							bin.setOprice(oprice);
							bin.setPrice(price);
							datas.add(bin);
						}
						// The adapter keeps a reference to datas, so after the first reply only a
						// change notice is needed.
						if (mSearchAdapter == null) {
							mSearchAdapter = new BookTypeSeachAdapter(datas);
							lv_search.setAdapter(mSearchAdapter);
						} else {
							mSearchAdapter.notifyDataSetChanged();
						}
					} else {
						if (!et.getText().toString().equals("")) {
							ll_lishi.setVisibility(View.GONE);
							mLlSearch.setVisibility(View.GONE);
							tv_no_search.setVisibility(View.VISIBLE);
						}
					}
					Futil.dismissProgress();
				} catch (JSONException e) {
					e.printStackTrace();
					Futil.dismissProgress();
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.qx:
			// Emptying the box fires afterTextChanged, whose getData call switches back to the
			// history view.
			et.setText("");
			break;
		case R.id.tv_clear:
			// Removes every stored query; refreshData then shows the empty-history view.
			edit.clear();
			edit.commit();
			refreshData();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Each change of the text starts a fresh page-1 search, including setText from a history
		// tap or the clear button.
		dpage = 1;
		getData();
	}
	
	private void getData() {
		if (!et.getText().toString().equals("")) {
			// 请求数据，处理
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "search");
			map.put("dpage", dpage + "");
			map.put("name",et.getText().toString());
			Futil.AddHashMap(map);
			Futil.xutils(et, "http://api.ebook.example/book.php", map, handler, Command.RESPONSE_CODE133);
			Futil.showProgress(BookSearch.this);
			// 添加历史记录
			edit.putString(et.getText().toString(), et.getText().toString());
			edit.commit();
			refreshData();
		} else {
			// 隐藏讲搜索框，显示历史记录
			ll_lishi.setVisibility(View.VISIBLE);
			mLlSearch.setVisibility(View.GONE);
			tv_no_search.setVisibility(View.GONE);
		}
	}

	private void refreshData() {
		lists = new ArrayList<String>();
		// Values are listed in whatever order the returned map iterates, not the order the queries
		// were made.
		Map<String, ?> map = sp.getAll();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			String value = (String) entry.getValue();
			lists.add(value);
		}
		if (lists.size() != 0) {
			lv_lishi.setVisibility(View.VISIBLE);
			ll_zanwu.setVisibility(View.GONE);
			tv_clear.setVisibility(View.VISIBLE);
			HistoryAdapter adapter = new HistoryAdapter(lists);
			lv_lishi.setAdapter(adapter);
		} else {
			lv_lishi.setVisibility(View.GONE);
			ll_zanwu.setVisibility(View.VISIBLE);
			tv_clear.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Putting the stored query in the box fires afterTextChanged, which runs the search; lists
		// indexes match positions because this plain ListView has no header.
		et.setText(lists.get(position));
	}
}

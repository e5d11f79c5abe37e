/*
 * Runs the course search screen: a text box whose every edit starts a page-1 search, a
 * pull-to-refresh result list, and a history of past search terms kept in SharedPreferences.
 * getData builds the request and saves the term. handleMessage takes the reply, merges its rows
 * into datas, and switches between the results, history and no-result panels. Paging state lives
 * in dpage and page_total. Pull-down resets dpage and pull-up advances it. The handler steps dpage
 * back when a page past the end was asked for. refreshData redraws the history list from the
 * preferences after every change to them.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.adapter.CourseSeachAdapter;
import com.sellenex.adapter.HistoryAdapter;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.sellenex.pojo.ExamCourse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMainActivity extends Activity implements OnClickListener, TextWatcher, OnItemClickListener {

	private EditText et;
	private View mllSearch;
	private PullToRefreshListView lv_search;
	private CourseSeachAdapter mSearchAdapter;
	/**
	 * The same list instance is handed to the adapter in onCreate, so handleMessage changes it in
	 * place and then only calls notifyDataSetChanged; assigning a new list here would leave the
	 * adapter showing the old one.
	 */
	private ArrayList<ExamCourse> datas=new ArrayList<ExamCourse>();
	/**
	 * One-based page number sent with each request: reset to 1 for a new term or a pull-down,
	 * raised on pull-up, and stepped back by handleMessage when it runs past the last page.
	 */
	private int dpage=1;
	/**
	 * Page count from the last successful reply; 0 means no reply has arrived yet, which turns off
	 * the past-the-end check in handleMessage.
	 */
	private int page_total=0;

	private SharedPreferences sp;
	private Editor edit;
	private ListView lv_lishi;
	private TextView tv_clear;
	private LinearLayout ll_zanwu;
	/**
	 * Snapshot of history values built by refreshData; clicks on history rows index into it, so it
	 * is rebuilt each time the history adapter is.
	 */
	private List<String> lists;
	private LinearLayout ll_lishi;
	private TextView tv_no_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_search);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.qx).setOnClickListener(this);
		et = (EditText) findViewById(R.id.et);
		et.addTextChangedListener(this);
		et.setOnClickListener(this);
		mllSearch = findViewById(R.id.ll_search);
		lv_search = (PullToRefreshListView) findViewById(R.id.lv_search);
		// BOTH enables pull-down and pull-up, which drive the two refresh callbacks below.
		lv_search.setMode(Mode.BOTH);
		mSearchAdapter =new CourseSeachAdapter(this,datas);
		lv_search.setAdapter(mSearchAdapter);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);
		ll_lishi = (LinearLayout) findViewById(R.id.ll_lishi);
		ll_zanwu = (LinearLayout) findViewById(R.id.ll_zanwu);
		lv_lishi = (ListView) findViewById(R.id.lv_lishi);
		lv_lishi.setOnItemClickListener(this);
		lv_search.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// the list has a header row, so data positions are shifted by one
				int index=position-1;
				if (datas.size()>index) {
					ExamCourse bin=datas.get(index);
					Intent intent=new Intent(SearchMainActivity.this
							, PlayActivity.class);
					intent.putExtra("id", bin.getId());
					startActivity(intent);
				}

			}
		});
		lv_search.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				dpage =1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page; if that page lies past page_total, the handler undoes
				// this increment when the reply arrives.
				dpage += 1;
				getData();
			}
		});
		tv_no_search = (TextView) findViewById(R.id.tv_no_search);
		// Search history has its own preferences file; getData stores each term as both key and
		// value, so repeating a term overwrites its entry instead of adding a second one.
		sp = getSharedPreferences("course_history", MODE_PRIVATE);
		edit = sp.edit();
		// Shows any saved history before the first search.
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.qx:
			// Clearing the text fires afterTextChanged, which with empty text switches back to the
			// history panel.
			et.setText("");
			break;
		case R.id.tv_clear:
			// Wipes every stored term; refreshData then swaps in the empty-history placeholder and
			// hides this button.
			edit.clear();
			edit.commit();
			refreshData();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit restarts at page 1, so the next reply replaces the list instead of appending
		// to it.
		dpage =1;
		getData();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Acts only on RESPONSE_CODE133, the same code getData passes with its request.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Command.RESPONSE_CODE133:
				// Stops the pull indicator first so it ends whatever the reply contains.
				lv_search.onRefreshComplete();
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if(obj.getString("state").equals("1")){
						// Panels switch to results only while the box has text, so a reply that
						// arrives after the box was cleared leaves the history panel in place.
						if (!et.getText().toString().equals("")) {
							ll_lishi.setVisibility(View.GONE);
							mllSearch.setVisibility(View.VISIBLE);
							tv_no_search.setVisibility(View.GONE);
						}
						// Checked against page_total from the previous reply: with page_total 3
						// and a pull-up to dpage 4, this shows a message, puts dpage back to 3 and
						// keeps the current rows.
						if (page_total != 0) {
							if (dpage > page_total) {
								Futil.showMessage("暂无更多数据");
								dpage--;
								Futil.dismissProgress();
								return;
							}
						}
						if (datas != null) {
							// Page 1 replaces the rows; later pages are appended.
							if (dpage == 1) {
								datas.clear();
							}
						}
						JSONObject return_data=obj.getJSONObject("return_data");
						page_total=Integer.parseInt(return_data.getJSONObject("page").
								getString("page_total"));
						JSONArray array=return_data.getJSONArray("list");
						// Each entry must have all five string fields; a missing one throws
						// JSONException, and the catch below only dismisses the progress, so rows
						// already added stay in datas without an adapter refresh.
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject=array.getJSONObject(i);

							String id=jsonObject.getString("id");
							String name=jsonObject.getString("name");
							String author=jsonObject.getString("lecturer");
							String img=jsonObject.getString("img");
							String price=jsonObject.getString("price");
							ExamCourse bin=new ExamCourse();
							bin.setAuthor(author);
							bin.setId(id);
							bin.setImg(img);
							bin.setName(name);
							bin.setPrice(price);
							datas.add(bin);
						}
						if (mSearchAdapter != null) {
							mSearchAdapter.notifyDataSetChanged();
						}
					}else {
						// Any state other than "1" shows the no-result view and leaves datas
						// unchanged.
						if (!et.getText().toString().equals("")) {
							ll_lishi.setVisibility(View.GONE);
							mllSearch.setVisibility(View.GONE);
							tv_no_search.setVisibility(View.VISIBLE);
						}
					}
					Futil.dismissProgress();
				} catch (JSONException e) {
					e.printStackTrace();
					Futil.dismissProgress();
				}
				break;
			}
		};
	};
	/**
	 * With text, sends a search for that text and the current dpage and saves the term to history;
	 * with empty text, it sends nothing and shows only the history panel. It runs on every text
	 * change, so each intermediate text typed is also stored.
	 */
	private void getData() {
		if (!et.getText().toString().equals("")) {
			HashMap<String, String> map =new HashMap<String, String>();
			map.put("type", "search");
			map.put("dpage", ""+dpage);
			map.put("name", et.getText().toString());
			map.put("is_free", "0");
			Futil.AddHashMap(map);
			Futil.xutils(et, "http://api.courses.example/courses.php", map, handler, Command.RESPONSE_CODE133);
			// Every path in handleMessage dismisses this progress.
			Futil.showProgress(this);
			// remember the search term in the history
			edit.putString(et.getText().toString(), et.getText().toString());
			edit.commit();
			refreshData();
		}else {
			ll_lishi.setVisibility(View.VISIBLE);
			mllSearch.setVisibility(View.GONE);
			tv_no_search.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds lists from every stored value and shows either the history list with its clear
	 * button, or the placeholder when nothing is stored. The String cast relies on getData storing
	 * values with putString.
	 */
	private void refreshData() {
		lists = new ArrayList<String>();
		Map<String, ?> map = sp.getAll();
		for (Entry<String, ?> entry : map.entrySet()) {
			String value = (String) entry.getValue();
			lists.add(value);
		}
		if(lists.size() != 0){
			lv_lishi.setVisibility(View.VISIBLE);
			ll_zanwu.setVisibility(View.GONE);
			tv_clear.setVisibility(View.VISIBLE);
			HistoryAdapter adapter = new HistoryAdapter(lists);
			lv_lishi.setAdapter(adapter);
		}else{
			lv_lishi.setVisibility(View.GONE);
			ll_zanwu.setVisibility(View.VISIBLE);
			tv_clear.setVisibility(View.GONE);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Setting the text fires afterTextChanged, so picking a history row runs that search from
		// page 1.
		et.setText(lists.get(position));
	}
}

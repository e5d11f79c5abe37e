/*
 * Loads one item's detail from the server and fills the title, author line, introduction and
 * catalogue list. onCreate reads the id extra and calls request, which posts it through
 * Futil.xutils with a reply code. The reply comes back to handler, which passes a state "1" reply
 * to show and shows return_data as a message otherwise. url and show are overridable hooks and
 * chapters is a static converter, so a subclass can reuse the same request and handler for another
 * endpoint and more reply codes.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * A book's page (the "id" extra): name, author, introduction, price and the catalogue, whose
 * readable sections SingleAdapter opens in BookShiDuActivity. PlayActivity builds the course page
 * on it.
 */
public class BookDetailOfABookActivity extends Activity implements OnClickListener {

	/**
	 * The id extra read in onCreate; request sends it with every call, and SingleAdapter receives
	 * it with the chapters.
	 */
	protected String id;
	protected TextView tv_title;
	protected TextView tv_author;
	protected TextView tv_intro;
	protected ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		findViewById(R.id.btn_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		lv = (ListView) findViewById(R.id.lv);
		// Must be set before request, since request puts id into the map.
		id = getIntent().getStringExtra("id");
		request(url(), "detail", Command.RESPONSE_CODE1);
	}

	/**
	 * Endpoint for the detail request; it is called from this onCreate, so an override runs before
	 * any field a subclass assigns after super.onCreate.
	 */
	protected String url() {
		return Command.book;
	}

	/** Asks url for this page's id with that type; the reply reaches show as what. */
	protected void request(String url, String type, int what) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("id", id);
		Futil.AddHashMap(map);
		Futil.xutils(url, map, handler, what);
	}

	/**
	 * A reply that fails to parse, or lacks state or return_data, ends in the catch and leaves the
	 * views as they are.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (obj.getString("state").equals("1")) {
					show(msg.what, obj);
				} else {
					Futil.showMessage(obj.getString("return_data"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/** Shows a successful reply to request; here only the detail (-1). */
	protected void show(int what, JSONObject obj) throws JSONException {
		JSONObject data = obj.getJSONObject("return_data");
		tv_title.setText(data.getString("name"));
		// Example: author A and price 30 give 作者：A    ￥30, with four spaces before the price.
		tv_author.setText("作者：" + data.getString("author") + "    ￥" + data.getString("price"));
		tv_intro.setText(data.getString("intro"));
		lv.setAdapter(new SingleAdapter(chapters(data), id, 1));
	}

	/** The detail's "chapters" as SingleAdapter's chapters and sections. */
	protected static List<BinZhang> chapters(JSONObject data) throws JSONException {
		List<BinZhang> list = new ArrayList<BinZhang>();
		JSONArray chapters = data.getJSONArray("chapters");
		// Each chapter needs id, title and a section array, and each section needs id, title, read
		// and url; a missing key throws, and the catalogue is then never set.
		for (int i = 0; i < chapters.length(); i++) {
			JSONObject object = chapters.getJSONObject(i);
			BinZhang zhang = new BinZhang();
			zhang.setId(object.getString("id"));
			zhang.setName(object.getString("title"));
			ArrayList<BinJie> jie = new ArrayList<BinJie>();
			JSONArray sections = object.getJSONArray("section");
			for (int j = 0; j < sections.length(); j++) {
				JSONObject section = sections.getJSONObject(j);
				BinJie bin = new BinJie();
				bin.setId(section.getString("id"));
				bin.setName(section.getString("title"));
				bin.setRead(section.getString("read"));
				bin.setUrl(section.getString("url"));
				jie.add(bin);
			}
			zhang.setJie(jie);
			list.add(zhang);
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

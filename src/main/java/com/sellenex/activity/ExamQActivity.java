/*
 * Runs a timed exam screen. On creation it requests a test paper's questions from the server, and
 * the handler turns the JSON reply into one flat list of BinForKaoShi items: single choice first,
 * then multiple choice, then true/false. Every other method indexes that list by this_position.
 * Tapping an option or typing in et_tk changes the current item's choices, and panDuan then
 * records the grade in Num ("1" matches the answer, "2" does not) and what was picked in My.
 * changeTi redraws the current question, the navigation buttons and the answer-card grid move
 * this_position, and submitting hands list, id and test_score to ExamSureSubbmitActivity before
 * finishing.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamKaoShiAdapter;
import com.sellenex.adapter.ExamSureSubbmitAdapter;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.sellenex.control.SetViewHeight;
import com.sellenex.pojo.BinForKaoShi;
import com.sellenex.pojo.BinOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, grid item click and text watcher callbacks itself, so one onClick switch
 * serves the answer card, submit and navigation buttons, and afterTextChanged re-grades on every
 * edit of et_tk.
 */
@SuppressLint("InlinedApi")
public class ExamQActivity extends Activity implements OnClickListener,
		OnItemClickListener, TextWatcher {
	private TextView tv_ans_card, btn_lastQ, btn_nextQ, tv_type, tv_title;
	private EditText et_tk;
	private ListView lv;
	private ExamKaoShiAdapter adapter;
	/**
	 * Index into list of the question on screen; it starts at 0, only the navigation buttons and
	 * the answer-card grid change it, and panDuan, changeTi and the option click handler all read
	 * it.
	 */
	private int this_position;
	// 弹框
	private View popView;
	private PopupWindow popupWindow;
	private RelativeLayout rl_title, all;
	private ProgressDialog dialog;
	/**
	 * Filled only by the handler from the server reply and passed by reference to the question
	 * adapter and the answer-card adapter, so their notifyDataSetChanged calls show each entry's
	 * current Num and option choices.
	 */
	private ArrayList<BinForKaoShi> list = new ArrayList<BinForKaoShi>();
	/**
	 * Reused by both submit paths; the local of the same name in onCreate shadows it only while
	 * the launch extras are read.
	 */
	private Intent intent = new Intent();
	private String id;
	private ExamSureSubbmitAdapter adapter_card;
	private TextView tv_num, tv_jiaojuan;
	private String test_score;
	CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_q);
		// The progress dialog is created before the request is sent so the handler can dismiss it
		// when the reply arrives.
		showProgress();
		tv_ans_card = (TextView) findViewById(R.id.tv_ans_card);
		tv_jiaojuan = (TextView) findViewById(R.id.tv_jiaojuan);
		tv_jiaojuan.setOnClickListener(this);
		btn_lastQ = (TextView) findViewById(R.id.btn_lastQ);
		btn_nextQ = (TextView) findViewById(R.id.btn_nextQ);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setText("单选题");
		et_tk = (EditText) findViewById(R.id.et_tk);
		et_tk.addTextChangedListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv = (ListView) findViewById(R.id.lv);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		tv_ans_card.setOnClickListener(this);
		btn_lastQ.setOnClickListener(this);
		btn_nextQ.setOnClickListener(this);
		all = (RelativeLayout) findViewById(R.id.all);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		test_score = intent.getStringExtra("test_score");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "testpaper_info");
		map.put("testpaper_id", id);
		Futil.AddHashMap(map);
		// The reply comes back on handler; handleMessage reads it only when what equals
		// Command.RESPONSE_CODE128, and it casts obj to a JSONObject.
		Futil.xutils("http://api.quiz.example/exam.php", map, handler, Command.RESPONSE_CODE128);

		// 计时
		popView = LayoutInflater.from(this).inflate(R.layout.pop_datika, null);
		tv_num = (TextView) popView.findViewById(R.id.tv_num);
		final TextView tv_time = (TextView) popView.findViewById(R.id.tv_time);
		// Counts down 180 minutes in one-second ticks; each tick writes the remaining time into
		// the popup's tv_time even while the popup is hidden, and onDestroy cancels the timer.
		countDownTimer = new CountDownTimer(180 * 60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				tv_time.setText(timeParse(millisUntilFinished));

			}

			@Override
			public void onFinish() {

			}
		}.start();

		GridView iv_ti = (GridView) popView.findViewById(R.id.iv_ti);
		// Gets the same list object that the handler fills later, so the grid shows the loaded
		// questions once the popup is opened.
		adapter_card = new ExamSureSubbmitAdapter(list, "0");
		iv_ti.setAdapter(adapter_card);
		iv_ti.setOnItemClickListener(this);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Type "0" (single choice) and type "2" (true/false) rows act as radio buttons:
				// the tapped row becomes "1" and every other row becomes "0". Type "1" (multiple
				// choice) flips only the tapped row, so tapping one row twice leaves it at "0"
				// again. Any other type enters the outer branch but matches no inner one, so
				// nothing changes.
				for (int i = 0; i < list.get(this_position).getOptions().size(); i++) {
					if (!list.get(this_position).getTest_type().equals("0")
							&& !list.get(this_position).getTest_type()
									.equals("2")) {
						if (list.get(this_position).getTest_type()
								.equals("1")) {
							if (i == position) {
								if (list.get(this_position).getOptions()
										.get(i).getChioce().equals("0")) {
									list.get(this_position).getOptions().get(i)
											.setChioce("1");
								} else {
									list.get(this_position).getOptions().get(i)
											.setChioce("0");
								}
							}
						}
					} else {
						if (i == position) {
							list.get(this_position).getOptions().get(i)
									.setChioce("1");
						} else {
							list.get(this_position).getOptions().get(i)
									.setChioce("0");
						}
					}

				}
				// Grading runs after every tap, so Num and My reflect the latest selection before
				// the adapter redraws.
				panDuan();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Items are appended in a fixed order: all radio questions, then checkbox, then torf,
			// so positions in list and this_position follow that order. If the radio or checkbox
			// block is missing, the outer catch is reached, changeTi is not called, and the dialog
			// is still dismissed below.
			if (msg.what == Command.RESPONSE_CODE128) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					String state = obj.getString("state");
					if (state.equals("1")) {
						JSONObject return_data = obj
								.getJSONObject("return_data");
						Log.v("TAG", "出来吧皮卡丘" + return_data);
						JSONObject test_list = return_data
								.getJSONObject("test_list");
						Log.v("TAG", "出来吧第二个皮卡丘" + test_list);
						// 单选
						JSONObject radio = test_list.getJSONObject("radio");
						Log.v("TAG", "出来吧真`皮卡丘" + radio);
						JSONArray radioList = radio.getJSONArray("list");
						for (int i = 0; i < radioList.length(); i++) {
							JSONObject object = radioList.getJSONObject(i);
							String title = object.getString("title");
							String is_favor = object.getString("is_favor");
							String answer = object.getString("answer");
							String score = object.getString("score");
							String explain = object.getString("explain");
							String id = object.getString("id");
							BinForKaoShi bin = new BinForKaoShi();
							bin.setTitle(title);
							bin.setIs_favor(is_favor);
							bin.setAnswer(answer);
							bin.setExplain(explain);
							bin.setScore(score);
							// Every item starts ungraded, with Num "0" and My "no", and every
							// option starts with Chioce "0".
							bin.setNum("0");
							bin.setMy("no");
							bin.setId(id);
							bin.setTest_type("0");
							JSONArray options = object.getJSONArray("options");
							ArrayList<BinOptions> data = new ArrayList<BinOptions>();
							for (int j = 0; j < options.length(); j++) {
								JSONObject object2 = options.getJSONObject(j);
								String key = object2.getString("key");
								String value = object2.getString("value");
								BinOptions bin2 = new BinOptions();
								bin2.setKey(key);
								bin2.setValue(value);
								bin2.setChioce("0");
								data.add(bin2);
							}
							bin.setOptions(data);
							list.add(bin);
						}
						// 多选
						JSONObject checkbox = test_list
								.getJSONObject("checkbox");
						Log.v("TAG", "出来吧真`皮卡丘" + checkbox);
						JSONArray checkboxList = checkbox.getJSONArray("list");
						for (int i = 0; i < checkboxList.length(); i++) {
							JSONObject object = checkboxList.getJSONObject(i);
							String title = object.getString("title");
							String is_favor = object.getString("is_favor");
							String answer = object.getString("answer");
							String score = object.getString("score");
							String explain = object.getString("explain");
							String id = object.getString("id");
							BinForKaoShi bin = new BinForKaoShi();
							bin.setTitle(title);
							bin.setIs_favor(is_favor);
							bin.setAnswer(answer);
							bin.setExplain(explain);
							bin.setScore(score);
							bin.setNum("0");
							bin.setMy("no");
							bin.setId(id);
							bin.setTest_type("1");
							JSONArray options = object.getJSONArray("options");
							ArrayList<BinOptions> data = new ArrayList<BinOptions>();
							for (int j = 0; j < options.length(); j++) {
								JSONObject object2 = options.getJSONObject(j);
								String key = object2.getString("key");
								String value = object2.getString("value");
								BinOptions bin2 = new BinOptions();
								bin2.setKey(key);
								bin2.setValue(value);
								bin2.setChioce("0");
								data.add(bin2);
							}
							bin.setOptions(data);
							list.add(bin);
						}
						// The true/false block has its own try, so a reply without "torf" still
						// shows the radio and checkbox questions already added.
						try {
							// 判断
							JSONObject torf = test_list.getJSONObject("torf");
							Log.v("TAG", "出来吧真`皮卡丘" + torf);
							JSONArray torfList = torf.getJSONArray("list");
							for (int i = 0; i < torfList.length(); i++) {
								JSONObject object = torfList.getJSONObject(i);
								String title = object.getString("title");
								String is_favor = object.getString("is_favor");
								String answer = object.getString("answer");
								String score = object.getString("score");
								String explain = object.getString("explain");
								String id = object.getString("id");
								BinForKaoShi bin = new BinForKaoShi();
								bin.setTitle(title);
								bin.setIs_favor(is_favor);
								bin.setAnswer(answer);
								bin.setExplain(explain);
								bin.setScore(score);
								bin.setNum("0");
								bin.setMy("no");
								bin.setId(id);
								bin.setTest_type("2");
								ArrayList<BinOptions> data = new ArrayList<BinOptions>();
								// True/false questions get two built-in options, key "0" labelled
								// wrong and key "1" labelled right, so panDuan compares the
								// server's answer field against these keys.
								for (int j = 0; j < 2; j++) {
									BinOptions bin2 = new BinOptions();
									if (j == 0) {
										bin2.setKey("0");
										bin2.setValue("错");
									} else {
										bin2.setKey("1");
										bin2.setValue("对");
									}
									bin2.setChioce("0");
									data.add(bin2);
								}
								bin.setOptions(data);
								list.add(bin);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						changeTi();
						// With only one question, the next button is labelled submit at once,
						// because no next press ever reaches the position that would switch it.
						if (list != null && list.size() == 1) {
							btn_nextQ.setText("交卷");
						}
						dialog.dismiss();
						all.setVisibility(View.VISIBLE);
						// The card and submit buttons become clickable only on a state "1" reply;
						// any other state shows return_data as a message and makes them
						// unclickable.
						tv_ans_card.setClickable(true);
						tv_jiaojuan.setClickable(true);
					} else {
						all.setVisibility(View.GONE);
						tv_ans_card.setClickable(false);
						tv_jiaojuan.setClickable(false);
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}

		}
	};

	/**
	 * Formats milliseconds as minutes:seconds, each padded to two digits, rounded to whole seconds
	 * first; for example 125400 ms rounds to 125 seconds, so the result is "02:05", and 59600 ms
	 * gives "01:00". Minutes are not capped, so the full 180-minute duration renders as "180:00".
	 */
	public static String timeParse(long duration) {
		String time = "";
		long seconds = Math.round((float) duration / 1000);
		long minute = seconds / 60;
		long second = seconds % 60;

		if (minute < 10) {
			time += "0";
		}
		time += minute + ":";

		if (second < 10) {
			time += "0";
		}
		time += second;

		return time;
	}

	private void showProgress() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ans_card:
			int x = 0;
			// Shows the list size minus the number of questions whose Num is not "2". For example,
			// 5 questions with two of them marked "2" give x = 3 and a display of 2.
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).getNum().equals("2")) {
					x = x + 1;
				}
			}
			tv_num.setText((list.size() - x) + "");
			showDropView(rl_title, popView, 0, 0, true);
			adapter_card.notifyDataSetChanged();
			break;
		case R.id.tv_jiaojuan:
			intent.setClass(this, ExamSureSubbmitActivity.class);
			// Sends the whole list as an array under "list", together with the paper id and
			// test_score from the launch intent; finish() then removes this screen, so back does
			// not return to the running exam.
			intent.putExtra("list", list.toArray());
			intent.putExtra("id", id);
			intent.putExtra("test_score", test_score);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_lastQ:
			if (this_position > 0) {
				this_position--;
				changeTi();
			} else {
				Futil.showMessage("这是第一题");
			}
			// Resets the label to next even when already on the first question.
			btn_nextQ.setText("下一题");
			// adapter exists only after changeTi has run once, which happens when the reply has
			// been parsed.
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_nextQ:
			// The label switches before the move. With 5 questions, pressing next at position 3
			// sets the label to submit and then moves to 4; pressing it at 4 no longer advances
			// and asks for confirmation instead.
			if (this_position == list.size() - 2) {
				btn_nextQ.setText("交卷");
			}
			if (this_position < list.size() - 1) {
				this_position++;
				changeTi();
				adapter.notifyDataSetChanged();
			} else {
				new AlertDialog.Builder(this).setMessage("确定交卷吗？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								intent.setClass(ExamQActivity.this,
										ExamSureSubbmitActivity.class);
								intent.putExtra("list", list.toArray());
								intent.putExtra("id", id);
								intent.putExtra("test_score", test_score);
								startActivity(intent);
								finish();
							}
						}).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Grades the current question from its option choices, or from et_tk for type "3", storing "1"
	 * (correct) or "2" (wrong) in Num and the chosen key or keys in My. For single choice and
	 * true/false, the last option whose Chioce is "1" decides, and the click handler leaves only
	 * one such option.
	 */
	private void panDuan() {
		// 判断答案正确与否
		if (list.get(this_position).getTest_type().equals("0")
				|| list.get(this_position).getTest_type().equals("2")) {
			for (int i = 0; i < list.get(this_position).getOptions().size(); i++) {
				if (list.get(this_position).getOptions().get(i).getChioce()
						.equals("1")) {
					if (list.get(this_position).getAnswer()
							.equals(list.get(this_position).getOptions()
									.get(i).getKey())) {
						list.get(this_position).setNum("1");
						list.get(this_position).setMy(
								list.get(this_position).getOptions().get(i)
										.getKey());
					} else {
						list.get(this_position).setNum("2");
						list.get(this_position).setMy(
								list.get(this_position).getOptions().get(i)
										.getKey());
					}
				}
			}
		} else if (list.get(this_position).getTest_type().equals("1")) {
			// Builds a comma-joined string of the chosen keys in option order and compares it with
			// the answer after each chosen option, so only the last comparison counts. For
			// example, choosing the options keyed A and C gives "A" and then "A,C": an answer of
			// "A,C" ends with Num "1", while "C,A" does not match. With nothing chosen, Num and My
			// keep their previous values.
			String str = "";
			for (int i = 0; i < list.get(this_position).getOptions().size(); i++) {
				if (list.get(this_position).getOptions().get(i).getChioce()
						.equals("1")) {
					if (str.equals("")) {
						str = str
								.concat(list.get(this_position).getOptions()
										.get(i).getKey());
					} else {
						str = str.concat(","
								+ list.get(this_position).getOptions().get(i)
										.getKey());
					}
					if (list.get(this_position).getAnswer().equals(str)) {
						list.get(this_position).setNum("1");
						list.get(this_position).setMy(str);
					} else {
						list.get(this_position).setNum("2");
						list.get(this_position).setMy(str);
					}
				}
			}
		} else if (list.get(this_position).getTest_type().equals("3")) {
			// A fill-in answer must equal the answer string exactly; an empty field leaves the
			// previous grade in place.
			String str = et_tk.getText().toString();
			if (!str.equals("")) {
				if (str.equals(list.get(this_position).getAnswer())) {
					list.get(this_position).setNum("1");
					list.get(this_position).setMy(str);
				} else {
					list.get(this_position).setNum("2");
					list.get(this_position).setMy(str);
				}
			}
		}

	}

	/**
	 * Shows the question at this_position: it sets the type label, switches between the option
	 * list and et_tk (only type "3" uses the text field), writes the 1-based number before the
	 * title and builds a fresh ExamKaoShiAdapter for that position. For example, this_position 0
	 * shows "1、" followed by the title.
	 */
	private void changeTi() {
		int number = this_position + 1;
		if (list.get(this_position).getTest_type().equals("0")) {
			tv_type.setText("单选题");
			lv.setVisibility(View.VISIBLE);
			et_tk.setVisibility(View.GONE);
		} else if (list.get(this_position).getTest_type().equals("1")) {
			tv_type.setText("多选题");
			lv.setVisibility(View.VISIBLE);
			et_tk.setVisibility(View.GONE);
		} else if (list.get(this_position).getTest_type().equals("2")) {
			tv_type.setText("判断题");
			lv.setVisibility(View.VISIBLE);
			et_tk.setVisibility(View.GONE);
		} else if (list.get(this_position).getTest_type().equals("3")) {
			tv_type.setText("填空题（多个空的答案请按顺序以#隔开）");
			lv.setVisibility(View.GONE);
			et_tk.setVisibility(View.VISIBLE);
		}
		if (this_position < list.size()) {
			tv_title.setText(number + "、"
					+ list.get(this_position).getTitle());
		}
		adapter = new ExamKaoShiAdapter(this, list, this_position);
		lv.setAdapter(adapter);
		SetViewHeight.setListViewHeightBasedOnChildren2(lv);
	}

	/*
	 * anchor: 需要弹出popwindow的view
	 * width和height：当change为false时有效，代表弹出位置的偏移量
	 * change: true的时候popwindow宽高为MATCH_PARENT，false的时候为WRAP_CONTENT
	 */
	public void showDropView(View anchor, View child, int width, int height,
			boolean change) {
		// Acts as a toggle: a popup that is showing is dismissed, and otherwise a new PopupWindow
		// is built around child each time.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			int popWidth;
			int popHeight;
			if (change) {
				popWidth = LayoutParams.MATCH_PARENT;
				popHeight = LayoutParams.MATCH_PARENT;
			} else {
				popWidth = LayoutParams.WRAP_CONTENT;
				popHeight = LayoutParams.WRAP_CONTENT;
			}
			// The last argument makes the window focusable, so it receives key and touch input
			// while shown.
			popupWindow = new PopupWindow(child, popWidth, popHeight, true);
			// 这个是为了点击“返回Back”也能使其消失,并且并不会影响你的背景
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			if (change) {
				popupWindow.showAsDropDown(anchor);
			} else {
				popupWindow.showAsDropDown(anchor, width, height);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Treats the grid position as the list index. popupWindow is already set here, because the
		// grid lives inside the popup that showDropView opened.
		this_position = position;
		changeTi();
		popupWindow.dismiss();
		// Applies the same labelling rule as the next button: the last question shows submit and
		// any other shows next.
		if (this_position == list.size() - 1) {
			btn_nextQ.setText("交卷");
		} else {
			btn_nextQ.setText("下一题");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its ticks no longer write into the popup after the screen is
		// destroyed.
		countDownTimer.cancel();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires on every change to et_tk; for question types other than "3", the call only
		// re-grades the current options.
		panDuan();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}

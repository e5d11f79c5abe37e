/*
 * Shows a set of exam questions one at a time, lets the user pick or type an answer, and marks it
 * right or wrong at once. Questions come either from a network request made in onCreate, whose
 * JSON reply the handler turns into BinLianXi objects, or, when the id extra is "-100", from a
 * serialized array passed in the intent. this_position is the shared cursor: the navigation
 * buttons move it, changeTi redraws the question at it, and option clicks, grading, favorites,
 * notes, sharing and submitting all act on the question at that index. Each request passes a code
 * to Futil.xutils, and the handler branches on that same code to update the list entry and the
 * views.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.event.ExamCommitEvent;
import com.example.testfragmentdemo.R;
import com.onekeyshare.OnekeyShare;
import com.sellenex.adapter.ExamLXAdapter;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.sellenex.control.SetViewHeight;
import com.sellenex.pojo.BinLianXi;
import com.sellenex.pojo.BinOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class ExamExerciseAfterClassActivity extends Activity implements View.OnClickListener,TextWatcher{
	
	private ListView lv;
	private ImageView btn_back;
	private ImageView iv_collection;
	private TextView tv_collection;
	private ImageView iv_or;
	private TextView tv_top;
	private TextView btn_nextQ,btn_lastQ,tv_answer,tv_jiexi;
	private TextView tv_title;
	private TextView tv_type;
	private RelativeLayout rl_sc,rl_bj,rl_py,all;
	private LinearLayout ll_jiexiao,ll_botem;
	private ImageView iv_share;
	private EditText et_content;
	private EditText et_tk;
	/**
	 * Questions in display order; this_position indexes into it. The handler appends to it and
	 * never clears it.
	 */
	private List<BinLianXi> list=new ArrayList<BinLianXi>();
	private ExamLXAdapter adapter;
	/**
	 * Zero-based index of the question on screen; it must stay within 0..list.size()-1, because
	 * nearly every action reads list.get(this_position).
	 */
	private int this_position=0;
	/**
	 * Favorite flag of the current question as "1" or "0", copied from the list entry before each
	 * judgeCollection call.
	 */
	private String is_favor = "",isVip;
	private String 	id,name;
	private PopupWindow popWindow;
	private ProgressDialog dialog;
	private Button btn_mryl_submit;
	/**
	 * Overwritten with each parsed question's answer, so after a reply it holds the last
	 * question's answer.
	 */
	String mr_answer = "";
	/**
	 * Base link from the question-list reply; sharing appends "id=" and the question id. In the
	 * "-100" path it stays empty.
	 */
	String share_url = "";
	String title = "";
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Question-list reply: on state "1" every entry in return_data becomes a BinLianXi
			// with its own option list, and the first question is then shown.
			if(msg.what==Command.RESPONSE_CODE112){//试题列表
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if(dialog!=null) dialog.dismiss();
					if(obj.getString("state").equals("1")){
						share_url = obj.getString("share_url");
						JSONArray array=obj.getJSONArray("return_data");
						Log.v("TAG", "出来吧皮卡丘"+array);
						for(int i=0;i<array.length();i++){
						JSONObject object=array.getJSONObject(i);
						String title=object.getString("title");
						String answer=object.getString("answer");
						mr_answer = answer;
						String explain=object.getString("explain");
						String test_type=object.getString("test_type");
						String id = object.getString("id");
						String favor = object.getString("is_favor");
						BinLianXi bin=new BinLianXi();
						bin.setTitle(title);
						bin.setAnswer(answer);
						bin.setExplain(explain);
						bin.setTest_type(test_type);
						bin.setId(id);
						bin.setIs_favor(favor);
						JSONArray options=object.getJSONArray("options");
						ArrayList<BinOptions> data=new ArrayList<BinOptions>();
						Log.v("TAG", "-----------"+options+"");
						// Single choice ("0") and multiple choice ("1") take their options from
						// the server, each starting unselected with chioce "0".
						if(test_type.equals("0")||test_type.equals("1")){
							for(int j=0;j<options.length();j++){
								JSONObject object2=options.getJSONObject(j);
								String key=object2.getString("key");
								String value=object2.getString("value");
								BinOptions bin2=new BinOptions();
								bin2.setKey(key);
								bin2.setValue(value);
								bin2.setChioce("0");
								data.add(bin2);
							}
						}else if(test_type.equals("2")){
							// True/false questions ("2") get two fixed options, key "0" for wrong
							// and key "1" for right, so the answer is expected to be "0" or "1".
							for(int j=0;j<2;j++){
								BinOptions bin2=new BinOptions();
								if(j==0){
									bin2.setKey("0");
									bin2.setValue("错");
								}else{
									bin2.setKey("1");
									bin2.setValue("对");
								}	
								bin2.setChioce("0");
								data.add(bin2);
							}
						}else if(test_type.equals("3")){
							
						}
						// Fill-in questions ("3") fall through with an empty option list; they are
						// graded from et_tk instead.
						bin.setOptions(data);
						list.add(bin);
					}
					// An empty return_data hides the whole question area and stops here, so
					// changeTi never runs on an empty list.
					if(list.isEmpty()){
						all.setVisibility(View.GONE);
						Futil.showMessage("暂无数据");
						return;
					}
					// With a single question the next button is labelled as the finish button
					// straight away, since onClick finishes the activity when there is no next
					// question.
					if(list!=null&&list.size()==1){
						btn_nextQ.setText("完成");
					}
					// Draws the first question, numbered "1、", then changeTi redraws it with the
					// same number and builds the adapter.
					tv_title.setText("1、"+list.get(0).getTitle());
					is_favor = list.get(0).getIs_favor();
					judgeCollection(is_favor);
					changeTi();
					dialog.dismiss();
					all.setVisibility(View.VISIBLE);
					}else {
						all.setVisibility(View.GONE);
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==Command.RESPONSE_CODE121){//收藏
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if(dialog!=null) dialog.dismiss();
					// Favorite added: the list entry and the icon and label are updated together,
					// because onClick decides between add and remove by reading the label text.
					if(obj.getString("state").equals("1")){
						Futil.showMessage("收藏成功");
						list.get(this_position).setIs_favor("1");
						iv_collection.setImageResource(R.drawable.ico4);
						tv_collection.setText("已收藏");
					}else{
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==Command.RESPONSE_CODE122){//取消收藏
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if(dialog!=null) dialog.dismiss();
					if(obj.getString("state").equals("1")){
						Futil.showMessage("取消收藏成功");
						// Favorite removed: the entry goes back to "0" and the label back to the
						// text that triggers favor_add on the next tap.
						list.get(this_position).setIs_favor("0");
						iv_collection.setImageResource(R.drawable.ico22);
						tv_collection.setText("收藏");
					}else{
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==Command.RESPONSE_CODE123){//添加笔记
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if(dialog!=null) dialog.dismiss();
					// A saved note closes the note popup; on failure the popup stays open with the
					// typed text kept.
					if(obj.getString("state").equals("1")){
						Futil.showMessage("添加笔记成功");
						popWindow.dismiss();
					}else{
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what==Command.RESPONSE_CODE134){//提交本道题目
				JSONObject obj = (JSONObject) msg.obj;
				try {
					String state = obj.getString("state");
					if(state.equals("1")){
						// The four test_info values are stored through Futil.saveValue before the
						// event is posted, so subscribers to ExamCommitEvent can read them when it
						// arrives.
						JSONObject test_info = obj.getJSONObject("test_info");
						String member_num = test_info.getString("member_num");
						String total = test_info.getString("total");
						String date = test_info.getString("date");
						String right = test_info.getString("right");
						Futil.saveValue(getApplicationContext(), "member_num", member_num, 2);
						Futil.saveValue(getApplicationContext(), "total", total, 2);
						Futil.saveValue(getApplicationContext(), "date", date, 2);
						Futil.saveValue(getApplicationContext(), "right", right, 2);
						EventBus.getDefault().post(new ExamCommitEvent());
						Futil.showMessage("提交成功");
						popWindow.dismiss();
						finish();
					}else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try block, so the progress dialog is dismissed on success, on a
				// failed state and on a JSON error alike.
				if(dialog!=null) dialog.dismiss();
			}
		};
	};


	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_suiji_lianxiti);
		btn_back=(ImageView) findViewById(R.id.btn_back);
		iv_collection=(ImageView) findViewById(R.id.iv_collection);
		tv_collection=(TextView) findViewById(R.id.tv_collection);
		iv_or=(ImageView) findViewById(R.id.iv_or);
		tv_top=(TextView) findViewById(R.id.tv_top);
		btn_lastQ=(TextView) findViewById(R.id.btn_lastQ);
		btn_nextQ=(TextView) findViewById(R.id.btn_nextQ);
		tv_answer=(TextView) findViewById(R.id.tv_answer);
		tv_jiexi=(TextView) findViewById(R.id.tv_jiexi);
		et_tk=(EditText) findViewById(R.id.et_tk);
		et_tk.addTextChangedListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_type=(TextView) findViewById(R.id.tv_type);
		rl_sc=(RelativeLayout) findViewById(R.id.rl_sc);
		rl_bj=(RelativeLayout) findViewById(R.id.rl_bj);
		rl_py=(RelativeLayout) findViewById(R.id.rl_py);
		ll_jiexiao=(LinearLayout) findViewById(R.id.ll_jiexiao);
		ll_botem=(LinearLayout) findViewById(R.id.ll_botem);
		all=(RelativeLayout) findViewById(R.id.all);
		lv=(ListView) findViewById(R.id.lv);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		btn_mryl_submit = (Button) findViewById(R.id.btn_mryl_submit);
		
		iv_share.setOnClickListener(this);
		rl_py.setOnClickListener(this);
		rl_sc.setOnClickListener(this);
		rl_bj.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_lastQ.setOnClickListener(this);
		btn_nextQ.setOnClickListener(this);
		btn_mryl_submit.setOnClickListener(this);
		isVip = Futil.getValue(this, "is_vip", 2)+"";
		initPopupWindow();
		
		//添加笔记pop
		View popView = LayoutInflater.from(this).inflate(R.layout.exam_pop_add_biji, null);
		TextView tv_sure = (TextView) popView.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(this);
		// Full-screen, focusable popup for adding a note to the current question, shown by rl_bj
		// and sent by tv_sure.
		popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popWindow.setBackgroundDrawable(new ColorDrawable(0x99999999));
		// Touches that reach the root of the popup view dismiss it; returning false leaves the
		// event unconsumed.
		popView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popWindow.isShowing()){
					popWindow.dismiss();
				}
				return false;
			}
		});
		et_content = (EditText) popView.findViewById(R.id.et_content);
		
		Intent intent=getIntent();
		title = intent.getStringExtra("title");
		id=intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		
		// The intent must carry an "id" extra; "-100" selects the in-memory question list, any
		// other value loads questions for that course id.
		if(!id.equals("-100")){
			// Daily practice: one random question, the bottom bar hidden and the submit button
			// shown in its place.
			if("MRYL".equals(name)){
				tv_top.setText("每日一练");
				ll_botem.setVisibility(View.GONE);
				btn_mryl_submit.setVisibility(View.VISIBLE);
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("type", "test");
				map.put("courses_id", id);
				map.put("test_type", "0");
				map.put("is_rand", "1");
				map.put("get_num", "1");
				Futil.AddHashMap(map);
				Futil.xutils("http://api.exam-app.example/exam.php", map, handler, Command.RESPONSE_CODE112);
			}else if("VIP".equals(name)||"KDMY".equals(name)){
				if("VIP".equals(name)){
					tv_top.setText("VIP题库");
				}else{
					tv_top.setText("考点密押");
				}
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("type", "testx");
				map.put("courses_id", id);
				map.put("test_type", "0");
				map.put("is_rand", "0");
				Futil.AddHashMap(map);
				Futil.xutils("http://api.exam-app.example/exam.php", map, handler, Command.RESPONSE_CODE112);
			}else{
				// Plain practice: random order, plus whatever addPracticeParams puts into the map
				// before the common fields are added.
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("type", "test");
				map.put("courses_id", id);
				map.put("test_type", "0");
				map.put("is_rand", "1");
				addPracticeParams(map);
				Futil.AddHashMap(map);
				Futil.xutils("http://api.exam-app.example/exam.php", map, handler, Command.RESPONSE_CODE112);
			}
			// The dialog opened here is dismissed by whichever handler branch receives the reply.
			showProgress();
		}else{
			String name = intent.getStringExtra("name");
			all.setVisibility(View.VISIBLE);
			// Questions arrive as a serialized Object[] whose elements are cast to BinLianXi; at
			// least one is required, since list.get(0) is read below.
			Object[] data=(Object[]) intent.getSerializableExtra("list");
			for(int i=0;i<data.length;i++){
				BinLianXi bin=(BinLianXi) data[i];
				list.add(bin);
			}
			adapter=new ExamLXAdapter(getApplicationContext(), list,0);
			lv.setAdapter(adapter);
			judgeCollection(list.get(0).getIs_favor());
			SetViewHeight.setListViewHeightBasedOnChildren(lv);
			tv_top.setText(name);
			ll_botem.setVisibility(View.GONE);
			// Unlike changeTi, this path sets the first title without a "1、" number prefix.
			tv_title.setText(list.get(0).getTitle());
			if(list.get(0).getTest_type().equals("0")){
				tv_type.setText("单选题");
				lv.setVisibility(View.VISIBLE);
				et_tk.setVisibility(View.GONE);
			}else if(list.get(0).getTest_type().equals("1")){
				tv_type.setText("多选题");
				lv.setVisibility(View.VISIBLE);
				et_tk.setVisibility(View.GONE);
			}else if(list.get(0).getTest_type().equals("2")){
				tv_type.setText("判断题");
				lv.setVisibility(View.VISIBLE);
				et_tk.setVisibility(View.GONE);
			}else if(list.get(0).getTest_type().equals("3")){
				tv_type.setText("填空题（多个空的答案请按顺序以#隔开）");
				lv.setVisibility(View.GONE);
				et_tk.setVisibility(View.VISIBLE);
			}
		}
		// Records a tap on an option in the current question, then regrades and redraws the list.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				// Single choice and true/false act like radio buttons: the tapped option becomes
				// "1" and every other one "0". Multiple choice only toggles the tapped option and
				// leaves the rest as they are.
				for(int i=0;i<list.get(this_position).getOptions().size();i++){
					if(list.get(this_position).getTest_type().equals("0")||list.get(this_position).getTest_type().equals("2")){
						if(i==position){
							list.get(this_position).getOptions().get(i).setChioce("1");
						}else{
							list.get(this_position).getOptions().get(i).setChioce("0");
						}
					}else if(list.get(this_position).getTest_type().equals("1")){
						if(i==position){
							if(list.get(this_position).getOptions().get(i).getChioce().equals("0")){
								list.get(this_position).getOptions().get(i).setChioce("1");
							}else{
								list.get(this_position).getOptions().get(i).setChioce("0");
							}
						}
					}
				}
				// Grading runs after the choice flags change, so the right or wrong icon reflects
				// the new selection.
				panDuan();
				adapter.notifyDataSetChanged();
			}
		});
	}
	/** Adds to the plain practice request; a subclass narrows it (e.g. to one section). */
	protected void addPracticeParams(HashMap<String, String> map){
	}
	/**
	 * Creates a new dialog on each call and keeps it in the shared field that the handler branches
	 * dismiss.
	 */
	private void showProgress(){
		dialog=new ProgressDialog(ExamExerciseAfterClassActivity.this);
		dialog.setMessage("加载中...");
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_lastQ://上一题
			ll_jiexiao.setVisibility(View.GONE);
			// At the first question the cursor stays put and only a message is shown.
			if(this_position>0){
				this_position--;
				changeTi();
			}else{
				Futil.showMessage("这是第一题");
			}
			// Moving back always leaves at least one question ahead, so the label reverts from
			// finish to next.
			btn_nextQ.setText("下一题");
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_nextQ:
			ll_jiexiao.setVisibility(View.GONE);
			// The label switches to finish one step early. Example with 3 questions: at index 1 it
			// becomes finish and the cursor moves to 2; the next tap finds no further question and
			// closes the activity.
			if(this_position==list.size()-2){
				btn_nextQ.setText("完成");
			}
			if(this_position<list.size()-1){
				this_position++;
				changeTi();
			}else{
				finish();
			}
			break;
		case R.id.rl_sc://收藏
			showProgress();
			// Add or remove is chosen by the label text that judgeCollection and the favorite
			// replies set, not by the is_favor field.
			if(tv_collection.getText().equals("已收藏")){
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("type", "favor_del");
				map.put("test_id", list.get(this_position).getId());
				Futil.AddHashMap(map);
				Futil.xutils("http://api.exam-app.example/exam.php", map, handler, Command.RESPONSE_CODE122);
			}else if(tv_collection.getText().equals("收藏")){
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("type", "favor_add");
				map.put("test_id", list.get(this_position).getId());
				Futil.AddHashMap(map);
				Futil.xutils("http://api.exam-app.example/exam.php", map, handler, Command.RESPONSE_CODE121);
			}
			break;
		case R.id.rl_bj://添加笔记
			popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			
			break;
		case R.id.tv_sure:
			// Sends the note text for the current question; the popup closes only when the reply
			// has state "1".
			HashMap<String, String> map1=new HashMap<String, String>();
			map1.put("type", "note_add");
			map1.put("test_id", list.get(this_position).getId());
			map1.put("content", et_content.getText().toString());
			Futil.AddHashMap(map1);
			Futil.xutils("http://api.exam-app.example/exam.php", map1, handler, Command.RESPONSE_CODE123);
			break;
		case R.id.rl_py://点击评语
			tv_answer.setText("参考答案："+list.get(this_position).getAnswer());
			if(list.get(this_position).getExplain()==null||list.get(this_position).getExplain().equals("")){
				tv_jiexi.setText("题目解析："+"本题暂无解析");
			}else{
				tv_jiexi.setText("题目解析"+list.get(this_position).getExplain());
			}
			ll_jiexiao.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_share:
			String id = list.get(this_position).getId();
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			OnekeyShare oks = new OnekeyShare();
			//关闭sso授权
			oks.disableSSOWhenAuthorize(); 
			oks.setTitle("《"+title+"》");
			oks.setImageData(bmp);
			oks.setTitleUrl(share_url+"id="+id);
			oks.setText("学力云");
			oks.setImagePath("/sdcard/test.jpg");
			oks.setUrl(share_url+"id="+id);
			oks.setSiteUrl(share_url+"id="+id);


			// 启动分享GUI
			oks.show(this);
			break;
		case R.id.btn_mryl_submit:
			String is_right = "0";
			// Each selected option overwrites is_right by comparing its key with the answer, so
			// the result depends on the last selected option. With no selection it stays "0".
			for(int i=0;i<list.get(this_position).getOptions().size();i++){
				if(list.get(this_position).getOptions().get(i).getChioce().equals("1")){
					if(list.get(this_position).getAnswer().equals(list.get(this_position).getOptions().get(i).getKey())){
						is_right = "1";
					}else{
						is_right = "0";
					}
				}
			}
			// The submit reply is handled under RESPONSE_CODE134, which saves the test_info values
			// and then closes the activity.
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("type", "subresult_one");
			map.put("test_id", list.get(this_position).getId());
			map.put("is_right", is_right);
			Futil.AddHashMap(map);
			Futil.xutils("http://api.exam-app.example/exam.php", map, handler, Command.RESPONSE_CODE134);
			break;
		default:
			break;
		}
	}
	
	//刷新题目
	private void changeTi(){
		// One-based number shown in front of the title, so index 2 displays as "3、".
		int number=this_position + 1;
		
		if(list.get(this_position).getTest_type().equals("0")){
			tv_type.setText("单选题");
			lv.setVisibility(View.VISIBLE);
			et_tk.setVisibility(View.GONE);
		}else if(list.get(this_position).getTest_type().equals("1")){
			tv_type.setText("多选题");
			lv.setVisibility(View.VISIBLE);
			et_tk.setVisibility(View.GONE);
		}else if(list.get(this_position).getTest_type().equals("2")){
			tv_type.setText("判断题");
			lv.setVisibility(View.VISIBLE);
			et_tk.setVisibility(View.GONE);
		}else if(list.get(this_position).getTest_type().equals("3")){
			tv_type.setText("填空题（多个空的答案请按顺序以#隔开）");
			lv.setVisibility(View.GONE);
			et_tk.setVisibility(View.VISIBLE);
		}
		// Shows the current question and chooses between the option list and the text field
		// according to its type.
		if (this_position < list.size()) {
			tv_title.setText(number+"、"+list.get(this_position).getTitle());
		}
		is_favor = list.get(this_position).getIs_favor();
		// A new adapter is built for every question and given the current index, so the option
		// rows match the question on screen.
		adapter=new ExamLXAdapter(getApplicationContext(), list,this_position);
		lv.setAdapter(adapter);
		judgeCollection(is_favor);
		SetViewHeight.setListViewHeightBasedOnChildren(lv);
	}
	private void judgeCollection(String is_favor){
		// Only "1" and "0" change the icon and label; any other value leaves whatever the previous
		// question showed.
		if(!is_favor.equals("")&&is_favor.equals("1")){
			iv_collection.setImageResource(R.drawable.ico4);
			tv_collection.setText("已收藏");
		}else if(!is_favor.equals("")&&is_favor.equals("0")){
			iv_collection.setImageResource(R.drawable.ico22);
			tv_collection.setText("收藏");
		}
	}
	
	/**
	 * Sets the right or wrong icon from the current selection; if nothing is selected in a choice
	 * question, the icon is left unchanged.
	 */
	private void panDuan(){
		//判断选择的答案类型
		if(list.get(this_position).getTest_type().equals("0")||list.get(this_position).getTest_type().equals("2")){
			// Single choice and true/false have at most one selected option, because the click
			// handler clears the others, so changStatus runs at most once.
			for(int i=0;i<list.get(this_position).getOptions().size();i++){
				if(list.get(this_position).getOptions().get(i).getChioce().equals("1")){
					if(list.get(this_position).getAnswer().equals(list.get(this_position).getOptions().get(i).getKey())){
						changStatus("1");
					}else{
						changStatus("0");
					}
				}
			}
		}else if(list.get(this_position).getTest_type().equals("1")){
			String str ="";
			// Selected keys are joined with commas in option order and compared after each one, so
			// the final call decides. Example with answer "A,C": "A" is marked wrong, then "A,C"
			// is marked right.
			for(int i=0;i<list.get(this_position).getOptions().size();i++){
				if(list.get(this_position).getOptions().get(i).getChioce().equals("1")){
					if(str.equals("")){
						str = str.concat(list.get(this_position).getOptions().get(i).getKey());
					}else{
						str = str						
								.concat(","+ list.get(this_position).getOptions().get(i).getKey());
					}
					
					if(list.get(this_position).getAnswer().equals(str)){
						changStatus("1");
					}else{
						changStatus("0");
					}
				}
			}
		}else if(list.get(this_position).getTest_type().equals("3")){
			// Fill-in answers must match the stored answer exactly, including the # separators
			// between blanks. Example: for answer "a#b", typing "a# b" is marked wrong.
			if(et_tk.getText().toString().equals(list.get(this_position).getAnswer())){
				changStatus("1");
			}else{
				changStatus("0");
			}
		}
	}
	
	/**
	 * Takes "1" for correct; any other string shows the wrong icon.
	 */
	public void changStatus(String or){
		if(or.equals("1")){
			iv_or.setImageResource(R.drawable.answerright);
		}else{
			iv_or.setImageResource(R.drawable.answerwrong);
		}
	}
	PopupWindow popupWindow;
	ImageView iv_dialog_vip_finish;
	Button iv_dialog_vip_buy;
	/**
	 * Builds the VIP popup once at a fixed 1000 by 1000 pixel size; cancel dismisses it and buy
	 * only shows a toast.
	 */
	private void initPopupWindow(){
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_vip, null,false);
		iv_dialog_vip_finish = (ImageView) contentView.findViewById(R.id.iv_dialog_vip_finish);//取消
		iv_dialog_vip_buy =(Button) contentView.findViewById(R.id.iv_dialog_vip_buy);//购买
		iv_dialog_vip_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		iv_dialog_vip_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ExamExerciseAfterClassActivity.this, "正在维护", Toast.LENGTH_SHORT).show();
			}
		});
		popupWindow = new PopupWindow(contentView, 1000, 1000);
	}
	
	/**
	 * Sets up the VIP popup so it closes on outside touch, dims the window while it is open, and
	 * restores the alpha when it closes.
	 */
	private void showPopupWindow(View v){
		//building a popupwindow
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		//Set the background transparency
		setBackgroundAlpha(0.5f);
		//Add the pop-up window closed events
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//popup window closed, the background to restore transparent
				setBackgroundAlpha(1f);
			}
		});
		popupWindow.setAnimationStyle(R.style.PopupWindow);
		//show the popup window
		popupWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL, 0, 0);	
	}
	
	/**
	 * Changes the alpha of the whole activity window; 0.5 dims it behind the popup and 1 restores
	 * it.
	 */
	public void setBackgroundAlpha(float alpha){
       WindowManager.LayoutParams lp=getWindow().getAttributes();
       lp.alpha=alpha;
       getWindow().setAttributes(lp);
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
		// Regrades after every edit of et_tk, so the icon follows the typed answer as the user
		// types.
		panDuan();
	}

}

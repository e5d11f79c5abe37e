/*
 * Runs the sign-up screen. It can request an SMS verification code and submit a registration, each
 * through Futil.xutils. Replies arrive on handler under RESPONSE_CODE1 (code) or RESPONSE_CODE2
 * (registration). A full-screen popup with tv_warning shows local validation errors and server
 * messages. The chosen school arrives as a CheckSchoolEvent over EventBus while the activity is
 * registered. A successful registration saves the returned profile locally and moves to
 * LearnCloudActivity, while a background thread runs a 60-second resend countdown.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.event.CheckSchoolEvent;
import com.example.testfragmentdemo.R;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private ImageView btn_back;
	private EditText et_phoneNumber, et_password1, et_password2, et_checkNumber,tv_choose_name;
	private Button btn_getCheckNumber, btn_registerConfirm;
	private TextView ZCXY,tv_choose_school;

	private String phoneNumber, password1, password2, checkNumber,schoolId;
	private Intent intent;
	private HashMap<String, String> map;
	private Resources resources;
	private Context context = this;
	private TextView tv_warning;
	private View popView;
	private Button btn_OK;
	private PopupWindow popwindow;
	/**
	 * volatile because the countdown thread decrements it while the main thread reads it in
	 * handler.
	 */
	private volatile int time = 60;
	private Thread countdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		// Registered before ChooseSchoolActivity can post, so the school choice reaches onEvent.
		EventBus.getDefault().register(this);
		init();
		setListener();
	}
	@Subscribe
	public void onEvent(CheckSchoolEvent checkSchoolEvent) {
		// schoolId stays null until an event arrives; the submit then sends an empty school_id.
		schoolId = checkSchoolEvent.getId();
		tv_choose_school.setText(checkSchoolEvent.getName());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops event delivery and closes the popup before the window goes away.
		EventBus.getDefault().unregister(this);
		popwindow.dismiss();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code-request reply: return_data is shown in the popup whatever the state, and only
			// state "1" starts the countdown.
			if (msg.what == Command.RESPONSE_CODE1) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
				 	String return_data = obj.getString("return_data");
					tv_warning.setText(return_data);
					popwindow.showAtLocation(btn_getCheckNumber, Gravity.BOTTOM, 0, 0);
					String state = obj.getString("state");
					if (state.equals("1")) {
						// Resets the count, disables the button and interrupts any earlier thread.
						// That thread returns on InterruptedException, so only one thread
						// decrements time.
						time = 60;
						btn_getCheckNumber.setClickable(false);
						if (countdown != null) {
							countdown.interrupt();
						}
						countdown = new Thread(new Runnable() {
							
							@Override
							public void run() {
								// Each second decrements time and posts -3 to update the label.
								// After 60 ticks time is 0 and the loop ends.
								while (time > 0) {
									try {
										Thread.sleep(1000);
										time--;
										handler.sendEmptyMessage(-3);
									} catch (InterruptedException e) {
										return;
									}
								}
							}
						});
						countdown.start();
					} 

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Command.RESPONSE_CODE2) {
				JSONObject object = (JSONObject) msg.obj;
				try {
					String state = object.getString("state");
					if (state.equals("1")) {
						Futil.showMessage("恭喜注册成功！");
						popwindow.showAtLocation(btn_registerConfirm, Gravity.BOTTOM, 0, 0);
						// Every getString runs before any saveValue, so a missing key throws
						// JSONException and nothing is saved or opened. The toast and popup have
						// already been shown at that point.
						JSONObject return_data = object.getJSONObject("return_data");
						String member_id = return_data.getString("member_id");
						String name = return_data.getString("name");
						String nick_name = return_data.getString("nick_name");
						String phone = return_data.getString("phone");
						String trname = return_data.getString("trname");
						String signature = return_data.getString("signature");
						String photohead = return_data.getString("photohead");
						String session_key = return_data.getString("session_key");
						Futil.saveValue(context, "member_id", member_id, 2);
						Futil.saveValue(context, "name", name, 2);
						Futil.saveValue(context, "nick_name", nick_name, 2);
						Futil.saveValue(context, "phone", phone, 2);
						Futil.saveValue(context, "trname", trname, 2);
						Futil.saveValue(context, "signature", signature, 2);
						Futil.saveValue(context, "photohead", photohead, 2);
						Futil.saveValue(context, "session_key", session_key, 2);
						
							startActivity(new Intent(RegisterActivity.this, LearnCloudActivity.class));
							finish();
					} else if (state.equals("0")) {
						// On state "0", return_data is a plain message string instead of an
						// object.
						String return_data = object.getString("return_data");
						tv_warning.setText(return_data);
						popwindow.showAtLocation(btn_registerConfirm, Gravity.BOTTOM, 0, 0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -3) {
				// Shows the remaining seconds, for example "(59)秒后重新发送" at time 59. At 0 the
				// button is enabled again and its original label restored.
				btn_getCheckNumber.setText("(" + time + ")秒后重新发送");
				if (time == 0) {
					btn_getCheckNumber.setClickable(true);
					btn_getCheckNumber.setText("发送验证码");
				}
			}
		}
	};

	protected static RegisterActivity getActivity() {
		return null;
	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_password1 = (EditText) findViewById(R.id.et_pass1);
		et_password2 = (EditText) findViewById(R.id.et_pass2);
		et_checkNumber = (EditText) findViewById(R.id.et_checkNumber);
		tv_choose_name = (EditText) findViewById(R.id.tv_choose_name);

		btn_getCheckNumber = (Button) findViewById(R.id.btn_getCheckNum);
		btn_registerConfirm = (Button) findViewById(R.id.btn_registerConfirm);
		ZCXY = (TextView) findViewById(R.id.ZCXY);
		tv_choose_school = (TextView) findViewById(R.id.tv_choose_school);

		// These reads happen before any typing, so they give empty strings; onClick reads the
		// fields again before use.
		phoneNumber = et_phoneNumber.getText().toString().trim();
		password1 = et_password1.getText().toString().trim();
		password2 = et_password2.getText().toString().trim();
		checkNumber = et_checkNumber.getText().toString().trim();
		
		popView = LayoutInflater.from(this).inflate(R.layout.popupwindow_model, null);
		popwindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popwindow.setBackgroundDrawable(new ColorDrawable(0x99999999));
		popView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				if (popwindow.isShowing()) {
					popwindow.dismiss();
				}
				return false;
			}
		});
		tv_warning = (TextView) popView.findViewById(R.id.tv_warning);
		btn_OK = (Button) popView.findViewById(R.id.btn_OK);
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		et_phoneNumber.setOnClickListener(this);
		btn_getCheckNumber.setOnClickListener(this);
		btn_registerConfirm.setOnClickListener(this);
		ZCXY.setOnClickListener(this);
		tv_choose_school.setOnClickListener(this);
		btn_OK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Back closes this screen and opens the login screen.
			finish();
			startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
			break;
		case R.id.btn_getCheckNum:// :注册页面获取验证码
			phoneNumber = et_phoneNumber.getText().toString().trim();
			// The phone number is checked only for emptiness, not for format.
			if (phoneNumber.equals("")) {
				tv_warning.setText("请输入正确的手机号!");
				popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				return;
			}
			map = new HashMap<String, String>();
			// The code request is sent with type "login".
			map.put("type", "login");
			map.put("account", phoneNumber);
			Futil.AddHashMap(map);
			Futil.xutils("http://api.studyapp.example/gain_code.php", map, handler, Command.RESPONSE_CODE1);
			break;
		case R.id.tv_choose_school:
			startActivity(new Intent(RegisterActivity.this, ChooseSchoolActivity.class));

			break;
		case R.id.ZCXY:
			startActivity(new Intent(RegisterActivity.this, RegistrationAgreementActivity.class));
			// Opening the agreement also re-enables the code button and resets its label.
			btn_getCheckNumber.setClickable(true);
			btn_getCheckNumber.setText("发送验证码");
			break;
		case R.id.btn_registerConfirm:
			phoneNumber = et_phoneNumber.getText().toString().trim();
			password1 = et_password1.getText().toString().trim();
			password2 = et_password2.getText().toString().trim();
			checkNumber = et_checkNumber.getText().toString().trim();

			// Checks run in order: phone not empty, password not empty, passwords equal. The first
			// failure is shown in the popup and stops the submit. The verification code is not
			// checked here.
			if (phoneNumber.equals("")) {
				tv_warning.setText("请输入正确的手机号!");
				popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				return;
			}

			if (password1.equals("")) {
				tv_warning.setText("密码不能为空!");
				popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				return;
			}
			if (!password1.equals(password2)) {
				tv_warning.setText("两次输入的密码不一致!");
				popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				return;
			}

			map = new HashMap<String, String>();
			// AddHashMap runs before the puts, so the keys below replace any same-named entries it
			// added.
			Futil.AddHashMap(map);
			map.put("type", "register");
			map.put("trname",tv_choose_name.getText().toString());
			map.put("school_id", schoolId==null?"":schoolId);
			map.put("name", phoneNumber);
			map.put("code", checkNumber);
			map.put("password1", password1);
			map.put("password2", password2);
			map.put("token", "");
			Futil.xutils("http://api.studyapp.example/login.php", map, handler, Command.RESPONSE_CODE2);

			break;
		case R.id.btn_OK:

			// The popup's OK button just closes it.
			popwindow.dismiss();
			break;
		default:
			break;
		}
	}

}

/*
 * Resets a forgotten password in two requests: one asks GAIN_CODE to send a code for the entered
 * phone number, the other sends number, code and both passwords to RESETPASSWORD. Both replies
 * reach handler, which shows return_data and closes the screen only after a successful reset.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Forgotten password: a code sent to the phone, then the new password twice. */
public class ResetPasswordActivity extends Activity implements View.OnClickListener {
	private EditText et_phoneNumber, et_checkNumber, et_password1, et_password2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_password);
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_checkNumber = (EditText) findViewById(R.id.et_checkNumber);
		et_password1 = (EditText) findViewById(R.id.et_pass1);
		et_password2 = (EditText) findViewById(R.id.et_pass2);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_getCheckNum).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject object = (JSONObject) msg.obj;
			try {
				Futil.showMessage(object.getString("return_data"));
				if (msg.what == Command.RESPONSE_CODE2 && object.getString("state").equals("1")) {
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// All three fields are read on every click, back included; only the confirm branch uses
		// the passwords.
		String phoneNumber = et_phoneNumber.getText().toString().trim();
		String password1 = et_password1.getText().toString().trim();
		String password2 = et_password2.getText().toString().trim();
		HashMap<String, String> map = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_getCheckNum:
			// The account is the phone number as typed; this reply only shows its message and
			// never closes the screen.
			map.put("type", "password");
			map.put("account", phoneNumber);
			Futil.xutils(Command.GAIN_CODE, map, handler, Command.RESPONSE_CODE1);
			break;
		case R.id.btn_confirm:
			// Checks run in order and stop at the first failure: empty phone, then empty password,
			// then mismatch.
			if (phoneNumber.equals("")) {
				Futil.showMessage("请输入正确的手机号!");
			} else if (password1.equals("")) {
				Futil.showMessage("密码不能为空!");
			} else if (!password1.equals(password2)) {
				Futil.showMessage("两次输入的密码不一致!");
			} else {
				map.put("name", phoneNumber);
				map.put("code", et_checkNumber.getText().toString().trim());
				map.put("password1", password1);
				map.put("password2", password2);
				Futil.xutils(Command.RESETPASSWORD, map, handler, Command.RESPONSE_CODE2);
			}
			break;
		default:
			break;
		}
	}
}

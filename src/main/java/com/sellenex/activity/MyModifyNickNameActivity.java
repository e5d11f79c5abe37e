/*
 * Edits one profile field. The text box starts with the locally saved value, and saving sends the
 * new value to the member-info endpoint under the field's key. On a state "1" reply the value is
 * saved locally and the screen closes. The key and title come from the constructor, so each
 * subclass only passes its own pair.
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
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Modifies one saved profile field (here the nick name) on the server; MyModifyTrueNameActivity and
 * MyModifySignatureActivity name their own field and title.
 */
public class MyModifyNickNameActivity extends Activity implements View.OnClickListener {
	private final String key, title;
	private EditText et_content;
	/**
	 * Set at the save click and read when the reply arrives, so the value saved locally is the
	 * last one sent.
	 */
	private String value;

	/**
	 * The platform creates activities through a public no-argument constructor, so this one
	 * supplies the nick-name pair and each subclass needs its own.
	 */
	public MyModifyNickNameActivity() {
		this(Command.NICK_NAME, "修改昵称");
	}

	protected MyModifyNickNameActivity(String key, String title) {
		this.key = key;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_modify);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setText(Futil.getValue(this, key, 2));
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Command.RESPONSE_CODE1) {
				JSONObject object = (JSONObject) msg.obj;
				try {
					// return_data is shown on both success and failure.
					Futil.showMessage(object.getString("return_data"));
					if (object.getString("state").equals("1")) {
						Futil.saveValue(MyModifyNickNameActivity.this, key, value, 2);
						finish();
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
		case R.id.btn_save:
			value = et_content.getText().toString().trim();
			// Trimmed first, so a value of only spaces counts as empty.
			if (value.equals("")) {
				Futil.showMessage("内容不能为空!");
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			Futil.AddHashMap(map);
			map.put("type", "modify");
			map.put(key, value);
			Futil.xutils(Command.MEMBER_INFO, map, handler, Command.RESPONSE_CODE1);
			break;
		default:
			break;
		}
	}
}

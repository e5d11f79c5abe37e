/*
 * Logs a user in with a phone number and password and stores the returned profile. init builds the
 * views and a full-screen PopupWindow for errors, and it must run before setListener, which uses
 * tv_warning and btn_OK from that popup. onClick checks both fields and sends a login request
 * whose reply reaches handler as RESPONSE_CODE5. On success handler saves each profile and
 * test_info value through Futil.saveValue, opens LearnCloudActivity, posts an ExamCommitEvent and
 * calls saveImage to fetch the avatar on a background thread.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.event.ExamCommitEvent;
import com.example.testfragmentdemo.R;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.xutlstools.httptools.ApplicationHome;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity  implements OnClickListener{
	private ImageView btn_back;
	private TextView btn_forgotPass;
	private TextView btn_toRegister;
	private EditText et_pass;
	private EditText et_phoneNumber;
	private TextView btn_login;
	/**
	 * Read from the fields on the login click and kept for handler, which runs later when the
	 * reply comes back.
	 */
	private String phoneNumber;
	private String password;
	private Intent intent;
	private Context context = this;
	private View popView;
	private TextView tv_warning;
	private Button btn_OK;
	private PopupWindow popwindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		init();
		setListener();
	}

	/**
	 * The blocking HTTP download runs on its own thread so the main thread is not held up.
	 */
	private void saveImage(final String avatar) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 初始化客户端
				try {
					HttpGet get = new HttpGet(avatar);
					DefaultHttpClient client = new DefaultHttpClient();
					HttpResponse res = client.execute(get);
					InputStream in = res.getEntity().getContent();
					// decodeStream returns null for data it cannot decode; then nothing is saved
					// and "head" keeps its old value.
					Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					client.getConnectionManager().shutdown();
					if (bm != null) {
						String suffix = "";
						// Four digits, each 0 to 8 from nextInt(9), for example "4071".
						for (int i = 0; i < 4; i++) {
							suffix = suffix + new Random().nextInt(9);
						}
						// Reads the member_id that handler saved before calling saveImage; the
						// name has the form "_" + member_id + "_" + yyyyMMddHHmmss time + "_" +
						// suffix + ".jpg".
						String portraitName = "_" + Futil
								.getValue(ApplicationHome.getContext(), "member_id", 2).toString() + "_"
								+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + suffix + ".jpg";
						// The name is stored before the file is written, so if writing fails
						// "head" still names a file that was not created.
						Futil.saveValue(LoginActivity.this, "head", portraitName, 2);

						// IMAGE_DIR and the name are joined with no separator added here.
						File imageFile = new File(Command.IMAGE_DIR + portraitName);
						FileOutputStream out = new FileOutputStream(imageFile);
						// Quality 100 is the highest JPEG setting Bitmap.compress accepts.
						bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
						finish();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_toRegister = (TextView) findViewById(R.id.toRegister);
		btn_forgotPass = (TextView) findViewById(R.id.forgotPass);
		btn_login = (TextView) findViewById(R.id.btn_login);
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_pass = (EditText) findViewById(R.id.et_password);

		// Inflated with no parent; the PopupWindow below sizes it to fill the screen.
		popView = LayoutInflater.from(this).inflate(R.layout.popupwindow_model, null);	
		// The last argument makes the popup focusable, so it takes key and touch input while
		// shown.
		popwindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 设置popwindow的背景层
		popwindow.setBackgroundDrawable(new ColorDrawable(0x99999999));
		// 设置popwindow点击时的各种事件
		popView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the popup's root view closes it; returning false leaves the
				// event unconsumed.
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
		btn_toRegister.setOnClickListener(this);
		btn_forgotPass.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_warning.setOnClickListener(this);
		btn_OK.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Command.RESPONSE_CODE5) {
				JSONObject object = (JSONObject) msg.obj;
				try {
					String state = object.getString("state");
					// Any state other than "1" shows the server's return_data text in the popup.
					if (state.equals("1")) {
						JSONObject return_data = object.getJSONObject("return_data");
						Futil.showMessage("登陆成功!");
						String member_id = return_data.getString("member_id");
						String name = return_data.getString("name");
						String nick_name = return_data.getString("nick_name");
						String phone = return_data.getString("phone");
						String trname = return_data.getString("trname");
						String signature = return_data.getString("signature");
						String photohead = return_data.getString("photohead");
						Log.v("TAG", "photohead(" + photohead + ")");
						String session_key = return_data.getString("session_key");
						String is_vip = return_data.getString("is_vip");
						// Each value is saved with mode argument 2, the same one getValue uses in
						// saveImage to read member_id back.
						Futil.saveValue(context, "member_id", member_id, 2);
						// session_key is written twice; the later write below replaces this
						// password with the server's session_key.
						Futil.saveValue(context, "session_key", password, 2);
						Futil.saveValue(context, "name", name, 2);
						Futil.saveValue(context, "nick_name", nick_name, 2);
						Futil.saveValue(context, "phone", phone, 2);
						Futil.saveValue(context, "trname", trname, 2);
						Futil.saveValue(context, "signature", signature, 2);
						Futil.saveValue(context, "photohead", photohead, 2);
						Futil.saveValue(context, "session_key", session_key, 2);
						Futil.saveValue(context, "is_vip", is_vip, 2);
						// test_info is required; if it is missing the exception comes after the
						// profile values are already saved, and no navigation happens.
						JSONObject test_info = return_data.getJSONObject("test_info");
						String member_num = test_info.getString("member_num");
						String total = test_info.getString("total");
						String date = test_info.getString("date");
						String right = test_info.getString("right");
						Futil.saveValue(context, "member_num", member_num, 2);
						Futil.saveValue(context, "total", total, 2);
						Futil.saveValue(context, "date", date, 2);
						Futil.saveValue(context, "right", right, 2);
						// The main screen is started and the event posted before finish, so the
						// login screen closes after it.
						Intent intent = new Intent(LoginActivity.this, LearnCloudActivity.class);
						startActivity(intent);
						EventBus.getDefault().post(new ExamCommitEvent());
						finish();
						// This still runs after finish, since finish only marks the activity to
						// close; an empty photohead skips the download.
						if (photohead != null && !photohead.equals("")) {
							saveImage(photohead);
						}
					} else {
						tv_warning.setText(object.getString("return_data"));
						popwindow.showAtLocation(btn_login, Gravity.BOTTOM, 0,0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_login:
			// Only the phone number is trimmed, so a password of spaces is not empty and passes
			// the check below.
			phoneNumber = et_phoneNumber.getText().toString().trim();
			password = et_pass.getText().toString();

			if (!"".equals(phoneNumber)&&!"".equals(password) ) {
				HashMap<String, String> map = new HashMap<String, String>();
				Futil.AddHashMap(map);
				map.put("type", "login");
				map.put("name", phoneNumber);
				map.put("password", password);
				// token is sent as an empty string with every login.
				map.put("token", "");
				Futil.xutils("http://api.example/login.php", map, handler, Command.RESPONSE_CODE5);
			}else{
				// Shown when either field is empty, anchored to the login button that was clicked.
				tv_warning.setText("账号/密码不能为空!");
				popwindow.showAtLocation(v, Gravity.BOTTOM, 0,0);
			}
			
			

			break;
		case R.id.toRegister:
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.forgotPass:
			intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_OK:
			popwindow.dismiss();
			break;

		default:
			break;
		}

	}

}

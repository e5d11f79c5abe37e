package com.sellenex.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.xutlstools.httptools.ApplicationHome;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's shared helpers: form posts to the server, the saved login (SharedPreferences
 * Command.SP_LOGIN), toasts and the one progress dialog.
 */
public class Futil {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static ProgressDialog progress;

	/**
	 * Posts map as form fields to url on a background thread. The parsed reply reaches handler as
	 * a Message with that what; a failed request shows a message and dismisses the progress.
	 */
	public static void xutils(final String url, final HashMap<String, String> map,
			final Handler handler, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject reply = new JSONObject(post(url, map));
					handler.obtainMessage(what, reply).sendToTarget();
				} catch (final IOException | JSONException e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							showMessage("网络请求失败");
							dismissProgress();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * xutils for a search typed in text: the reply reaches handler only while text still reads as
	 * it did when the request was sent, so a late reply for an earlier text is dropped.
	 */
	public static void xutils(final TextView text, String url, HashMap<String, String> map,
			final Handler handler, int what) {
		final String sent = text.getText().toString();
		xutils(url, map, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (sent.equals(text.getText().toString())) {
					handler.handleMessage(msg);
				}
			}
		}, what);
	}

	private static String post(String url, Map<String, String> map) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(connection);
	}

	/** Reads the whole reply of connection as UTF-8 text. */
	public static String read(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	/** Adds the saved member_id and session_key, which the server reads on every call. */
	public static void AddHashMap(HashMap<String, String> map) {
		Context context = ApplicationHome.getContext();
		map.put(Command.MEMBER_ID, getValue(context, Command.MEMBER_ID, 2));
		map.put(Command.SESSION_KEY, getValue(context, Command.SESSION_KEY, 2));
	}

	/** Saves value under key; type 2 is a string, the only kind the app keeps. */
	public static void saveValue(Context context, String key, String value, int type) {
		preferences(context).edit().putString(key, value).commit();
	}

	/** The string saved under key, or "" when none was saved. */
	public static String getValue(Context context, String key, int type) {
		return preferences(context).getString(key, "");
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(Command.SP_LOGIN, Context.MODE_PRIVATE);
	}

	public static void showMessage(String message) {
		Toast.makeText(ApplicationHome.getContext(), message, Toast.LENGTH_SHORT).show();
	}

	public static void showProgress(Context context) {
		dismissProgress();
		progress = new ProgressDialog(context);
		progress.setMessage("加载中...");
		progress.show();
	}

	public static void dismissProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		progress = null;
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) ApplicationHome.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

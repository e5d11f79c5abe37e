/*
 * Sends the string fields of map and one file as a multipart/form-data POST on a new thread,
 * parses the whole reply as a JSON object and hands it, or any exception, to the listener through
 * a Handler bound to the main looper. The constructor starts the work at once and returns; upload
 * builds the request body in order: one text part per map entry, the file part, then the closing
 * delimiter.
 */
package com.xutlstools.httptools;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.sellenex.control.Futil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the form fields of map and the file at filePath (part "file") as multipart/form-data on a
 * background thread, then calls listener on the main thread.
 */
public class GetJSONObjectPostFile {

	/**
	 * Each part opens with "--" plus this text and the body ends with it plus "--", so it must
	 * match the boundary named in the Content-Type header.
	 */
	private static final String BOUNDARY = "----GetJSONObjectPostFile";

	public GetJSONObjectPostFile(final String url, final HashMap<String, String> map,
			final String filePath, final GetJsonListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing file, a network error, a null map or a reply that is not a JSON
					// object all throw here and reach the catch below, so the listener gets
					// exactly one of its two calls.
					final JSONObject result = new JSONObject(upload(url, map, new File(filePath)));
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccessed(result);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							// The message is taken from the cause and can be null when the
							// exception carries none.
							listener.onFailed(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private static String upload(String url, Map<String, String> map, File file) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = connection.getOutputStream();
		// Keys and values go out unescaped as UTF-8; with an empty map the body holds only the
		// file part.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		// The file part is always labelled image/jpeg, whatever the file holds.
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		// Copies the file in chunks of up to 4096 bytes until read returns -1 at end of file.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The CRLF ends the file bytes before the closing delimiter, which carries the trailing
		// "--".
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		// The body must be fully written and closed before the reply is read from the same
		// connection.
		return Futil.read(connection);
	}
}

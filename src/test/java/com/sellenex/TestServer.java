package com.sellenex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.LoginActivity;
import com.sellenex.control.Futil;
import com.xutlstools.httptools.ApplicationHome;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubs.server.StudyServer;

/**
 * Starts the replacement server (stubs/server) once for the test JVM and points the app's HTTP
 * at it through the JVM's proxy settings; logs in the seed member; waits for replies.
 */
public final class TestServer {
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "123456";
	private static StudyServer server;

	/** Starts the replacement once, unless http.proxyPort already names a running one (README). */
	public static synchronized StudyServer start() {
		if (server == null && System.getProperty("http.proxyPort") == null) {
			try {
				server = StudyServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	/** Logs the seed member in through LoginActivity, which saves member_id and session_key. */
	public static void login() {
		start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phoneNumber)).setText(PHONE);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		until(() -> !Futil.getValue(ApplicationHome.getContext(), "member_id", 2).isEmpty());
	}

	/** Runs the main looper until done holds, so replies from background threads are handled. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the reply was not handled in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

/*
 * Robolectric tests for login, registration, school choice, the agreement page and password reset.
 * The static helpers here are also used by other test classes. The helpers type into a screen's
 * fields and press its buttons, and callers then poll with TestServer.until for the server's
 * reply. saved() reads what the app stored through Futil, started() consumes the next launched
 * intent, and popup() reads the warning text of the latest showing popup. register() must get a
 * verification code from the server before it fills the form, and it returns only once the phone
 * is stored, so a caller can rely on a logged-in member afterwards.
 */
package com.sellenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.event.ExamCommitEvent;
import com.example.testfragmentdemo.R;
import com.sellenex.TestServer;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.xutlstools.httptools.ApplicationHome;
import com.xutlstools.httptools.GetJSONObjectPostFile;
import com.xutlstools.httptools.GetJsonListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StudyServer;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
	/** Phone, password twice and the message each draws before anything is sent. */
	static final String[][] WRONG = {{"", "1", "1", "请输入正确的手机号!"}, {"139", "", "", "密码不能为空!"},
			{"139", "1", "2", "两次输入的密码不一致!"}};
	/**
	 * Set by onEvent when an ExamCommitEvent is posted while this instance is registered on the
	 * default EventBus.
	 */
	private boolean committed;

	@Subscribe
	public void onEvent(ExamCommitEvent event) {
		committed = true;
	}

	@Test
	public void loginChecksItsFieldsShowsTheRefusalAndSavesTheProfileAndTheAvatar() throws Exception {
		// Registers a member with password "111111" first; the returned phone is used for every
		// login below.
		String phone = register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "111111");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
		// An 8x8 JPEG is written into the cache directory so there is a real file to upload as the
		// avatar.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
		HashMap<String, String> map = new HashMap<String, String>();
		Futil.AddHashMap(map);
		boolean[] uploaded = new boolean[1];
		// The avatar is uploaded directly to Command.UPLOAD_HEADPHOTO. onFailed does nothing, so
		// only onSuccessed lets the wait below pass.
		new GetJSONObjectPostFile(Command.UPLOAD_HEADPHOTO, map, picture.getPath(), new GetJsonListener() {
			public void onSuccessed(JSONObject result) {
				uploaded[0] = true;
			}

			public void onFailed(com.lidroid.xutils.exception.HttpException error, String msg) {
			}
		});
		TestServer.until(() -> uploaded[0]);
		// Login preferences are cleared so the logins below start without a saved session.
		// storage() then points external storage at Command.IMAGE_DIR, where the avatar will be
		// written.
		RuntimeEnvironment.getApplication().getSharedPreferences(Command.SP_LOGIN, 0).edit().clear().commit();
		storage();

		// The test is registered only around the logins, so committed can be set only by an
		// ExamCommitEvent posted during them.
		EventBus.getDefault().register(this);
		// Empty fields are refused on the device, so the popup is read at once. The wrong password
		// needs the server's reply, hence the wait.
		login("", "");
		assertEquals("账号/密码不能为空!", popup());
		login(phone, "bad");
		TestServer.until(() -> "账号或密码错误".equals(popup()));
		LoginActivity a = login(phone, "111111");
		// A successful login finishes the login screen and starts LearnCloudActivity, which
		// started() checks below.
		TestServer.until(() -> a.isFinishing());
		EventBus.getDefault().unregister(this);
		assertEquals(LearnCloudActivity.class.getName(), started(a));
		assertTrue(committed);
		assertEquals(phone, saved("nick_name"));
		// A freshly registered member is expected to have a session key and a "total" of "0".
		assertTrue(!saved("session_key").isEmpty() && saved("total").equals("0"));
		// The avatar is saved under Command.IMAGE_DIR with the file name stored as "head", so this
		// waits for both the key and a non-empty file.
		TestServer.until(() -> !saved("head").isEmpty() && new File(Command.IMAGE_DIR + saved("head")).length() > 0);
	}

	@Test
	public void registerChecksItsFieldsCountsDownAndOpensTheAppWithTheProfileSaved() {
		// The controller is kept so the activity can be paused, stopped and destroyed at the end.
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity a = c.get();
		a.findViewById(R.id.ZCXY).performClick();
		assertEquals(RegistrationAgreementActivity.class.getName(), started(a));
		a.findViewById(R.id.tv_choose_school).performClick();
		assertEquals(ChooseSchoolActivity.class.getName(), started(a));
		// Each WRONG row goes in with an empty code, and fill() presses confirm. The expected
		// message is read at once, showing it is raised before any request.
		for (String[] w : WRONG) {
			fill(a, w[0], "", w[1], w[2]);
			assertEquals(w[3], popup());
		}
		// A fresh phone with code "0000" reaches the server, which is expected to answer "验证码错误".
		fill(a, newPhone(), "0000", "1", "1");
		TestServer.until(() -> "验证码错误".equals(popup()));
		// Requesting a code turns the button label into a countdown ending in "秒后重新发送".
		a.findViewById(R.id.btn_getCheckNum).performClick();
		Button send = (Button) a.findViewById(R.id.btn_getCheckNum);
		TestServer.until(() -> send.getText().toString().endsWith("秒后重新发送"));
		// register() reuses the phone already typed here and the code the server has stored for
		// it.
		register(a, "111111");
		assertEquals(LearnCloudActivity.class.getName(), started(a));
		assertTrue(!saved("member_id").isEmpty() && !saved("session_key").isEmpty());
		// After destroy, popup() is expected to return null, meaning no warning popup is left
		// showing.
		c.pause().stop().destroy();
		assertNull(popup());
	}

	@Test
	public void aTappedSchoolIsShownOnTheRegisterScreenAndClosesTheList() {
		TestServer.start();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		ChooseSchoolActivity a = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv);
		TestServer.until(() -> list.getAdapter() != null);
		// The server's school list has three rows. Tapping position 1 closes the list and puts
		// that school's name on the RegisterActivity built before it.
		assertEquals(3, list.getCount());
		list.performItemClick(null, 1, 1);
		assertTrue(a.isFinishing());
		assertEquals("上海外国语学院", ((TextView) register.findViewById(R.id.tv_choose_school)).getText().toString());
	}

	@Test
	public void theAgreementShowsItsPageAndGoesBack() {
		RegistrationAgreementActivity a = Robolectric.buildActivity(RegistrationAgreementActivity.class).setup().get();
		assertEquals(Command.AGREEMENT, shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals("注册协议", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aResetPasswordLogsIn() {
		// A registered member is needed so the reset below has an account to change.
		String phone = register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "111111");
		ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		// On this screen fill() does not submit, so confirm is pressed here, and the refusals
		// appear as toasts rather than popups.
		for (String[] w : WRONG) {
			fill(a, w[0], "", w[1], w[2]);
			a.findViewById(R.id.btn_confirm).performClick();
			assertEquals(w[3], ShadowToast.getTextOfLatestToast());
		}
		fill(a, phone, "", "", "");
		a.findViewById(R.id.btn_getCheckNum).performClick();
		TestServer.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// TestServer.start() is called again only to get the StudyServer and read the code it last
		// sent to this phone.
		fill(a, phone, TestServer.start().lastCode(phone), "222222", "222222");
		a.findViewById(R.id.btn_confirm).performClick();
		TestServer.until(() -> a.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Logging in with the new password, and that login screen finishing, shows the reset took
		// effect.
		LoginActivity login = login(phone, "222222");
		TestServer.until(() -> login.isFinishing());
	}

	/** Registers the phone typed on a (a new one when none) through a, which logs the member in. */
	static String register(RegisterActivity a, String password) {
		// The server handle is needed to read the verification code it generated.
		StudyServer server = TestServer.start();
		EditText phone = (EditText) a.findViewById(R.id.et_phoneNumber);
		// A new phone is filled in only when the field is empty, so a caller can type a specific
		// phone first.
		if (phone.getText().length() == 0) {
			phone.setText(newPhone());
		}
		String number = phone.getText().toString();
		// A code is requested only when the server has none for this number yet, and the helper
		// waits until one exists.
		if (server.lastCode(number) == null) {
			a.findViewById(R.id.btn_getCheckNum).performClick();
			TestServer.until(() -> server.lastCode(number) != null);
		}
		fill(a, number, server.lastCode(number), password, password);
		// Registration counts as done when the app has stored the phone under "phone".
		TestServer.until(() -> number.equals(saved("phone")));
		return number;
	}

	static String newPhone() {
		// Builds "139" plus the last eight digits of System.nanoTime(), zero-padded, e.g. nanoTime
		// 123456789 gives 23456789 and "13923456789", an 11-digit number.
		return String.format("139%08d", System.nanoTime() % 100000000L);
	}

	static LoginActivity login(String phone, String password) {
		TestServer.start();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_phoneNumber)).setText(phone);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		// Returns without waiting; callers poll for the popup or for the screen finishing.
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	/** Types into the phone, code and password fields of a; on the register screen, confirms. */
	static void fill(Activity a, String phone, String code, String password1, String password2) {
		((EditText) a.findViewById(R.id.et_phoneNumber)).setText(phone);
		((EditText) a.findViewById(R.id.et_checkNumber)).setText(code);
		((EditText) a.findViewById(R.id.et_pass1)).setText(password1);
		((EditText) a.findViewById(R.id.et_pass2)).setText(password2);
		// Only the register screen submits from here; other screens need their own confirm click.
		if (a instanceof RegisterActivity) {
			a.findViewById(R.id.btn_registerConfirm).performClick();
		}
	}

	/** The device's storage, where Command.IMAGE_DIR (fixed when first read, in an earlier test) points. */
	static void storage() {
		// The directory is created first, then external storage is pointed at the same path so
		// files the app writes there land in Command.IMAGE_DIR.
		new File(Command.IMAGE_DIR).mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(Command.IMAGE_DIR));
	}

	static String started(Activity a) {
		// getNextStartedActivity removes the intent it returns, so successive calls report
		// successive launches.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static String saved(String key) {
		// Reads with mode 2, the same mode the tests pass to Futil.saveValue.
		return Futil.getValue(ApplicationHome.getContext(), key, 2);
	}

	static String popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Returns null when no popup exists or the latest one is dismissed, so a closed warning
		// reads as null.
		return popup == null || !popup.isShowing() ? null
				: ((TextView) popup.getContentView().findViewById(R.id.tv_warning)).getText().toString();
	}
}

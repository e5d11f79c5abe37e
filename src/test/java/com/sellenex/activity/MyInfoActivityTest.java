/*
 * Robolectric tests for the "me" tab and the profile screens. The tab shows a login prompt or the
 * saved nick name. MyInfoActivity shows the stored nick name, real name and signature, and each
 * row opens its modify screen. The modify screens save through the server and store the value
 * locally, and the avatar is set through camera or gallery followed by a crop. Helpers from
 * LoginRegisterTest supply a registered member, stored values, launched screens and the image
 * storage directory.
 */
package com.sellenex.activity;

import static com.sellenex.activity.LoginRegisterTest.register;
import static com.sellenex.activity.LoginRegisterTest.saved;
import static com.sellenex.activity.LoginRegisterTest.started;
import static com.sellenex.activity.LoginRegisterTest.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.TestServer;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.sellenex.fragment.My_Fragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
	/**
	 * The three modify screens share the MyModifyNickNameActivity type. They are indexed like the
	 * keys "nick_name", "trname" and "signature" used in the tests below.
	 */
	@SuppressWarnings("unchecked")
	private static final Class<? extends MyModifyNickNameActivity>[] SCREENS = new Class[] {
			MyModifyNickNameActivity.class, MyModifyTrueNameActivity.class, MyModifySignatureActivity.class};

	@Test
	public void theMeTabShowsLoginOrTheNickNameAndOpensTheMatchingScreen() {
		TestServer.start();
		ActivityController<LearnCloudActivity> controller = Robolectric.buildActivity(LearnCloudActivity.class).setup();
		LearnCloudActivity a = controller.get();
		a.findViewById(R.id.radio4).performClick();
		TestServer.until(() -> true);
		TextView name = null;
		// Finds the My_Fragment among attached fragments to read its name view; without one, name
		// stays null and the next assertion fails.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof My_Fragment) {
				name = (TextView) f.getView().findViewById(R.id.tv_name);
			}
		}
		// When logged out the name reads "登录", and tapping it opens LoginActivity.
		assertEquals("登录", name.getText().toString());
		name.performClick();
		assertEquals(LoginActivity.class.getName(), started(a));

		String phone = register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "111111");
		// Leaving the tab and coming back makes it show the stored nick name, which registration
		// set to the phone number.
		a.findViewById(R.id.radio1).performClick();
		a.findViewById(R.id.radio4).performClick();
		TestServer.until(() -> true);
		assertEquals(phone, name.getText().toString());
		name.performClick();
		assertEquals(MyInfoActivity.class.getName(), started(a));
		// The nick name is changed straight in storage. The pause/resume then shows that the tab
		// reads it again on resume.
		Futil.saveValue(a, "nick_name", "新名字", 2);
		controller.pause().resume();
		assertEquals("新名字", name.getText().toString());
	}

	@Test
	public void myInfoShowsTheSavedProfileAndEachRowOpensItsModifyScreen() {
		// The member logged in here is expected to have the nick name "小明", as asserted after the
		// loop.
		TestServer.login();
		MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		int[] texts = {R.id.tv_myNickName, R.id.tv_trueName, R.id.tv_signature};
		String[] keys = {"nick_name", "trname", "signature"};
		int[] rows = {R.id.ll_nickName, R.id.ll_trueName, R.id.ll_signature};
		Class<?>[] screens = SCREENS;
		// texts, keys and rows are parallel: each row's text must equal its stored key, and
		// clicking it opens SCREENS[i].
		for (int i = 0; i < 3; i++) {
			assertEquals(saved(keys[i]), ((TextView) a.findViewById(texts[i])).getText().toString());
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), started(a));
		}
		assertEquals("小明", saved("nick_name"));
	}

	@Test
	public void eachModifyScreenSavesItsFieldOnTheServerAndMyInfoShowsIt() {
		register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "111111");
		Class<? extends MyModifyNickNameActivity>[] screens = SCREENS;
		String[] keys = {"nick_name", "trname", "signature"};
		for (int i = 0; i < 3; i++) {
			Activity m = Robolectric.buildActivity(screens[i]).setup().get();
			EditText field = (EditText) m.findViewById(R.id.et_content);
			// Each modify screen opens pre-filled with the currently stored value.
			assertEquals(saved(keys[i]), field.getText().toString());
			// A single space is refused with "内容不能为空!" and the screen stays open, so
			// whitespace-only input counts as empty.
			field.setText(" ");
			m.findViewById(R.id.btn_save).performClick();
			assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
			field.setText("新值" + i);
			// A real value is sent to the server. The screen finishes after success, and by then
			// the value is stored under keys[i].
			m.findViewById(R.id.btn_save).performClick();
			TestServer.until(m::isFinishing);
			assertEquals("新值" + i, saved(keys[i]));
		}
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals("新值0", ((TextView) info.findViewById(R.id.tv_myNickName)).getText().toString());
		assertEquals("新值1", ((TextView) info.findViewById(R.id.tv_trueName)).getText().toString());
		assertEquals("新值2", ((TextView) info.findViewById(R.id.tv_signature)).getText().toString());

		// With the session key cleared, saving is refused with "请先登录" and the screen does not
		// finish.
		Futil.saveValue(info, "session_key", "", 2);
		Activity m = Robolectric.buildActivity(MyModifyNickNameActivity.class).setup().get();
		m.findViewById(R.id.btn_save).performClick();
		TestServer.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(m.isFinishing());
	}

	@Test
	public void aPhotoTakenAndCroppedIsSavedShownAndUploaded() {
		register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "111111");
		storage();
		// Camera permission is granted so that tapping take-photo starts the camera intent instead
		// of being refused.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
		MyInfoActivity a = controller.get();
		a.findViewById(R.id.ll_header).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_takePhoto).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		// The camera result carries no data; the activity then starts the crop intent that crop()
		// answers.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		crop(a);
		TestServer.until(() -> "图片设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The uploaded avatar is stored in Command.IMAGE_DIR under the name saved as "head".
		assertTrue(new File(Command.IMAGE_DIR + saved("head")).length() > 0);
		// After pause/resume the header shows the 32x32 bitmap returned by crop(), so a width of
		// 32 proves the new image is displayed.
		controller.pause().resume();
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.photoHead)).getDrawable()).getBitmap();
		assertEquals(32, shown.getWidth());
	}

	@Test
	public void aPictureFromTheGalleryIsRefusedWhenLoggedOut() {
		// Only the server is started, with no register or login, so the upload after cropping is
		// expected to fail.
		TestServer.start();
		storage();
		MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		a.findViewById(R.id.ll_header).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_choosePhoto).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivity();
		// The gallery result hands back a content uri, which leads the activity to the same crop
		// step as the camera path.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		crop(a);
		TestServer.until(() -> "图片设置失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Asserts that the next launch is the crop action, then answers it with a 32x32 bitmap under
	 * "data".
	 */
	private static void crop(MyInfoActivity a) {
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, data);
	}
}

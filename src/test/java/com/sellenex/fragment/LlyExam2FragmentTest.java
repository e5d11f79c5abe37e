/*
 * Robolectric tests of the exam tab in LearnCloudActivity. Opening the tab shows a picker popup
 * with server categories. Picking a course closes it and fills the tab's stats, and then every
 * entry view opens its screen with the course id. The last launched intent is reused to run the
 * daily practice and check the tab's count of answered questions. The second test keeps the
 * StudyServer's monitor while it taps, rebuilds the fragment's view and destroys the activity.
 * Only after that does it let the server replies arrive and run them on the main looper.
 */
package com.sellenex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.TestServer;
import com.sellenex.activity.ExamBackToErrorActivity;
import com.sellenex.activity.ExamExerciseAfterClassActivity;
import com.sellenex.activity.ExamMyCollectionActivity;
import com.sellenex.activity.ExamMyNotesActivity;
import com.sellenex.activity.ExamZhangjieLianxiActivity;
import com.sellenex.activity.LearnCloudActivity;
import com.sellenex.control.Futil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StudyServer;

@RunWith(RobolectricTestRunner.class)
public class LlyExam2FragmentTest {

	@Test
	public void picksACourseThroughThePickerAndOpensEachEntryWithIt() {
		TestServer.start();
		LearnCloudActivity activity = Robolectric.buildActivity(LearnCloudActivity.class).setup().get();
		activity.findViewById(R.id.radio2).performClick();
		TestServer.until(() -> picker() != null && picker().isShowing());
		// Before any course is picked, the participant count shows 0.
		assertEquals("参与人数:0", text(activity, R.id.tv_eaxm_num));

		View content = picker().getContentView();
		ExpandableListView categories = (ExpandableListView) content.findViewById(R.id.pickerList);
		ListView courses = (ListView) content.findViewById(R.id.pickerList2);
		// pickSub expands a category group and taps one sub-category row, which makes the course
		// list below reload for it.
		pickSub(categories, 1, 1); // 日语N2 has no courses
		TestServer.until(() -> courses.getAdapter() != null);
		// Confirming a sub-category that has no courses shows "此科目暂无数据" and leaves the picker
		// open.
		content.findViewById(R.id.pickerConfirm).performClick();
		assertEquals("此科目暂无数据", ShadowToast.getTextOfLatestToast());
		assertTrue(picker().isShowing());

		pickSub(categories, 0, 0); // 初级会计
		TestServer.until(() -> courses.getAdapter().getCount() > 0);
		// Tapping a course closes the picker and fills the subject, question count and user count
		// from the server's course data.
		courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);
		assertFalse(picker().isShowing());
		assertEquals("初级会计实务", text(activity, R.id.tv_eaxm_subject));
		assertEquals("题数:12题", text(activity, R.id.tv_eaxm_test));
		assertEquals("使用人数:128人", text(activity, R.id.tv_eaxm_mems));

		CheckBox box = (CheckBox) activity.findViewById(R.id.cb_eaxm);
		// Each tap on the subscribe row flips the checkbox.
		activity.findViewById(R.id.ll_eaxm_subscribe).performClick();
		assertTrue(box.isChecked());
		activity.findViewById(R.id.ll_eaxm_subscribe).performClick();
		assertFalse(box.isChecked());

		// entries and screens are parallel. Four entries open ExamExerciseAfterClassActivity, and
		// each launch must carry the chosen course id "1".
		int[] entries = {R.id.id1, R.id.id2, R.id.btn_eaxm_subject, R.id.rl_eaxm_kdmy, R.id.tv_eaxm_error,
				R.id.tv_eaxm_note, R.id.tv_eaxm_collection, R.id.btn_eaxm_random};
		Class<?>[] screens = {ExamZhangjieLianxiActivity.class, ExamExerciseAfterClassActivity.class,
				ExamExerciseAfterClassActivity.class, ExamExerciseAfterClassActivity.class, ExamBackToErrorActivity.class,
				ExamMyNotesActivity.class, ExamMyCollectionActivity.class, ExamExerciseAfterClassActivity.class};
		// Declared outside the loop so the last intent, from btn_eaxm_random, can launch the daily
		// practice below.
		Intent opened = null;
		for (int i = 0; i < entries.length; i++) {
			activity.findViewById(entries[i]).performClick();
			opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals("1", opened.getStringExtra("id"));
		}

		// 每日一练 (last entry): the saved stats show
		TestServer.login();
		// Built from the very intent the tab sent, after logging in. Submitting finishes it, and
		// the tab then shows the stored "total".
		Activity daily = Robolectric.buildActivity(ExamExerciseAfterClassActivity.class, opened).setup().get();
		TestServer.until(() -> text(daily, R.id.tv_title).length() > 0);
		daily.findViewById(R.id.btn_mryl_submit).performClick();
		TestServer.until(daily::isFinishing);
		assertEquals("做题数:" + Futil.getValue(activity, "total", 2), text(activity, R.id.tv_eaxm_total));
	}

	@Test
	public void beforeTheSubjectsArriveATapARebuiltViewOrLeavingTheAppIsSafe() throws InterruptedException {
		StudyServer server = TestServer.start();
		ActivityController<LearnCloudActivity> controller = Robolectric.buildActivity(LearnCloudActivity.class).setup();
		synchronized (server) { // holds the replies back
			controller.get().findViewById(R.id.radio2).performClick();
			// Runs the tab click's main-thread work while replies are still held back.
			shadowOf(Looper.getMainLooper()).idle();
			controller.get().findViewById(R.id.ll_eaxm_show_dialog).performClick();
			FragmentManager fragments = controller.get().getSupportFragmentManager();
			Fragment exam = fragments.getFragments().stream().filter(f -> f instanceof LlyExam2_Fragment).findFirst().get();
			// Detaching and reattaching makes the fragment rebuild its view while its requests are
			// pending.
			fragments.beginTransaction().detach(exam).commitNow();
			fragments.beginTransaction().attach(exam).commitNow();
			controller.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After the monitor is released, polls up to 1000 times at 10 ms (about 10 s) until a
		// reply has queued work on the main looper.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle(); // the replies reach a fragment that has left: nothing breaks
	}

	private static void pickSub(ExpandableListView categories, int group, int child) {
		// The packed group position is turned into a flat row, and clicking that row expands the
		// group. The child view is then inflated from the adapter and its data_rl2 row tapped.
		categories.performItemClick(null, categories.getFlatListPosition(
				ExpandableListView.getPackedPositionForGroup(group)), group);
		categories.getExpandableListAdapter().getChildView(group, child, false, null, categories)
				.findViewById(R.id.data_rl2).performClick();
	}

	private static PopupWindow picker() {
		// Returns null before any popup has been created.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

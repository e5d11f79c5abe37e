/*
 * Checks the graded-papers list and the course statistics after papers are handed in through
 * ExamPaperTest's helpers, and that both refuse a member who is not logged in. open builds a
 * screen for course 1 and waits for its list; row inflates a row and reads one of its TextViews.
 */
package com.sellenex.activity;

import static com.sellenex.activity.ExamPaperTest.answered;
import static com.sellenex.activity.ExamPaperTest.handIn;
import static com.sellenex.activity.ExamPaperTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.testfragmentdemo.R;
import com.sellenex.TestServer;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 批阅记录 and 学习统计 of a course. */
@RunWith(RobolectricTestRunner.class)
public class ExamRecordTest {

	@Test
	public void aHandedInPaperComesFirstInTheGradedPapers() {
		TestServer.login();
		// Only question 1 is answered, and right, so the newest graded paper scores 2 of 12.
		handIn(answered("0"));
		ListView lv = open(ExamPiYueActivity.class);
		assertEquals("初级会计实务 模拟试卷一", row(lv, 0, R.id.tv_name));
		// The row starts with the score and today's date, so the test assumes the server grades on
		// the same day the test runs.
		assertTrue(row(lv, 0, R.id.tv_info).startsWith("得分：2/12分  " + LocalDate.now()));
	}

	@Test
	public void statisticsCountTheAnswersOfAHandedInPaper() {
		TestServer.login();
		ListView before = open(ExamTongjiFenxiActivity.class);
		// The counters before the hand-in are read first, as earlier hand-ins on the same server
		// already count.
		int total = Integer.parseInt(row(before, 0, R.id.tv_info));
		int right = Integer.parseInt(row(before, 1, R.id.tv_info));
		// Three questions answered, one of them right: with 0 and 0 before, rows read 3, 1, 2 and
		// 1 * 100 / 3 = 33%, the percentage cut down by integer division.
		handIn(answered("0", "0", "", "", "0"));
		ListView lv = open(ExamTongjiFenxiActivity.class);
		assertEquals("做题数", row(lv, 0, R.id.tv_name));
		assertEquals(total + 3 + "", row(lv, 0, R.id.tv_info));
		assertEquals(right + 1 + "", row(lv, 1, R.id.tv_info));
		assertEquals(total + 3 - right - 1 + "", row(lv, 2, R.id.tv_info));
		assertEquals((right + 1) * 100 / (total + 3) + "%", row(lv, 3, R.id.tv_info));
	}

	@Test
	public void loggedOutTheServerRefusalIsShownAndNothingIsGraded() {
		// Without TestServer.login the hand-in is refused and no score is shown.
		ExamSureSubbmitActivity sure = answered("0");
		sure.findViewById(R.id.tv_jiaojuan).performClick();
		TestServer.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(sure.findViewById(R.id.tv_score)));
		for (Class<? extends Activity> screen : Arrays.asList(ExamPiYueActivity.class, ExamTongjiFenxiActivity.class)) {
			// Resetting the toasts keeps the refusal from the previous step from satisfying the
			// next wait.
			ShadowToast.reset();
			Robolectric.buildActivity(screen, new Intent().putExtra("id", "1")).setup();
			TestServer.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	private static ListView open(Class<? extends Activity> screen) {
		ListView lv = (ListView) Robolectric.buildActivity(screen, new Intent().putExtra("id", "1")).setup().get()
				.findViewById(R.id.lv);
		// Each list is filled only after its server reply, hence the wait for an adapter.
		TestServer.until(() -> lv.getAdapter() != null);
		return lv;
	}

	private static String row(ListView lv, int position, int id) {
		// Inflates the row with a null convertView and reads the view with that id.
		return text(lv.getAdapter().getView(position, null, lv).findViewById(id));
	}
}

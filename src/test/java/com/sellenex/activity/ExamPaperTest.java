/*
 * Covers the mock-exam flow: the course's paper list with its pull-up and pull-down paging, a
 * paper's intro, answering in ExamQActivity with its answer card and countdown, and handing in
 * through ExamSureSubbmitActivity. Helpers open a paper, answer it from digit strings, hand it in,
 * count list rows without the pull-to-refresh extras and read saved counters; answered, handIn and
 * text are also used by ExamRecordTest.
 */
package com.sellenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.event.ExamCommitEvent;
import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.TestServer;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinForKaoShi;
import com.xutlstools.httptools.ApplicationHome;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mock exams: the papers, a paper's intro, taking it and handing it in. */
@RunWith(RobolectricTestRunner.class)
public class ExamPaperTest {

	@Test
	public void theCoursePapersAreListedAndATapOpensThatPaperIntro() {
		TestServer.start();
		ExamModelTestMainActivity papers = Robolectric.buildActivity(ExamModelTestMainActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		// The inner ListView's positions include a header row, so position 2 is the second paper:
		// here 模拟试卷二, while position 1 is paper id "1" below.
		ListView lv = ((PullToRefreshListView) papers.findViewById(R.id.lv_modelTestMain)).getRefreshableView();
		TestServer.until(() -> count(lv) == 2);
		lv.performItemClick(null, 2, 2);
		Intent intent = shadowOf(papers).getNextStartedActivity();
		assertEquals("初级会计实务 模拟试卷二", intent.getStringExtra("title"));

		ExamGoToExamActivity intro = Robolectric.buildActivity(ExamGoToExamActivity.class, intent).setup().get();
		assertEquals("初级会计实务 模拟试卷二", text(intro.findViewById(R.id.tv_title)));
		assertEquals("考试时间：20分钟", text(intro.findViewById(R.id.tv_time)));
		assertEquals("总分：8分", text(intro.findViewById(R.id.tv_score)));
		// Start opens the question screen with the paper id and its full score as strings.
		intro.findViewById(R.id.tv_start).performClick();
		intent = shadowOf(intro).getNextStartedActivity();
		assertEquals(ExamQActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("id"));
		assertEquals("8", intent.getStringExtra("test_score"));
	}

	@Test
	public void aPullUpPastTheLastPageKeepsThePapersAndAPullDownLoadsThemOnce() {
		TestServer.start();
		ExamModelTestMainActivity papers = Robolectric.buildActivity(ExamModelTestMainActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) papers.findViewById(R.id.lv_modelTestMain);
		ListView lv = ptr.getRefreshableView();
		TestServer.until(() -> count(lv) == 2);
		// Pulling up past the last page only toasts 暂无更多数据; the two papers stay as they were.
		papers.onPullUpToRefresh(ptr);
		TestServer.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, count(lv));
		papers.onPullDownToRefresh(ptr);
		lv.layout(0, 0, 480, 800);
		TestServer.until(() -> count(lv) == 2);
		// After the pull-down reload the list holds the same two papers once, not four, and
		// position 1 is again paper "1".
		lv.performItemClick(null, 1, 1);
		assertEquals("1", shadowOf(papers).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void aPaperOrACourseThatTheServerRefusesClosesTheProgress() {
		TestServer.start();
		// An unknown paper or course id gets the server's refusal as a toast, and the progress
		// dialog must be closed afterwards.
		Robolectric.buildActivity(ExamQActivity.class, new Intent().putExtra("id", "99")).setup();
		TestServer.until(() -> "试卷不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Robolectric.buildActivity(ExamModelTestMainActivity.class, new Intent().putExtra("id", "99")).setup();
		TestServer.until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void takingAPaperAnswersStepsJumpsThroughTheCardAndHandsIn() {
		// The controller is kept so the test can destroy the screen and check that the countdown
		// stops.
		ActivityController<ExamQActivity> controller = open();
		ExamQActivity exam = controller.get();
		assertEquals("单选题", text(exam.findViewById(R.id.tv_type)));
		assertEquals("1、会计的基本职能是?", text(exam.findViewById(R.id.tv_title)));
		// Taps option 0 on question 1, 0 on 2, options 0, 1 and 3 on 3, nothing on 4 and option 1
		// on 5, leaving question 5 on screen.
		answer(exam, "0", "0", "013", "", "1");
		assertEquals("判断题", text(exam.findViewById(R.id.tv_type)));
		exam.findViewById(R.id.btn_lastQ).performClick();
		assertEquals("多选题", text(exam.findViewById(R.id.tv_type)));
		assertEquals("4、下列属于会计信息质量要求的有?", text(exam.findViewById(R.id.tv_title)));

		exam.findViewById(R.id.tv_ans_card).performClick();
		PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(card.isShowing());
		// the wrong ones: question 2 only, as question 1 (index 0) is right
		assertEquals("1", text(card.getContentView().findViewById(R.id.tv_num)));
		// One second of main-looper time moves the countdown by one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("179:59", text(card.getContentView().findViewById(R.id.tv_time)));
		GridView grid = (GridView) card.getContentView().findViewById(R.id.iv_ti);
		// Grid position 5 jumps to question 6, the last, closing the card, so the next button now
		// reads 交卷.
		grid.performItemClick(null, 5, 5);
		assertFalse(card.isShowing());
		assertEquals("6、企业的库存现金属于非流动资产。", text(exam.findViewById(R.id.tv_title)));
		assertEquals("交卷", text(exam.findViewById(R.id.btn_nextQ)));

		exam.findViewById(R.id.tv_jiaojuan).performClick();
		Intent intent = shadowOf(exam).getNextStartedActivity();
		assertEquals(ExamSureSubbmitActivity.class.getName(), intent.getComponent().getClassName());
		Object[] list = (Object[]) intent.getSerializableExtra("list");
		// Each entry is getNum followed by getMy: the taps "013" gave "A,B,D" on the third
		// question, and a question left untouched ends in "no".
		String[] expected = {"1A", "2A", "1A,B,D", "0no", "11", "0no"};
		for (int i = 0; i < expected.length; i++) {
			BinForKaoShi bin = (BinForKaoShi) list[i];
			assertEquals(expected[i], bin.getNum() + bin.getMy());
		}
		assertEquals("12", intent.getStringExtra("test_score"));
		assertTrue(exam.isFinishing());
		controller.pause().stop().destroy();
		// After destroy the countdown no longer ticks, so two more seconds leave the time
		// unchanged.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("179:59", text(card.getContentView().findViewById(R.id.tv_time)));
	}

	@Test
	public void handingInShowsTheScoreSavesTestInfoAndPostsTheEvent() {
		TestServer.login();
		// The counters are read before handing in because they keep whatever earlier hand-ins
		// added.
		int total = saved("total");
		int right = saved("right");
		// Question 1 answered right, question 2 wrong, question 3 not answered: the grid shows
		// right, wrong and gray cells.
		ExamSureSubbmitActivity sure = answered("0", "0");
		GridView grid = (GridView) sure.findViewById(R.id.gv);
		int[] cells = {R.drawable.answerright, R.drawable.answerwrong, R.drawable.bg_gray_rounded};
		for (int i = 0; i < cells.length; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(i + 1 + "", text(cell));
			assertEquals(cells[i], shadowOf(cell.getBackground()).getCreatedFromResId());
		}
		Events events = new Events();
		EventBus.getDefault().register(events);
		// Unregistering in finally keeps this subscriber out of later tests even when the hand-in
		// fails.
		try {
			handIn(sure);
		} finally {
			EventBus.getDefault().unregister(events);
		}
		assertEquals("得分：2/12分", text(sure.findViewById(R.id.tv_score)));
		// Two answered questions add 2 to total and the one right answer adds 1 to right, with 2
		// of 12 points scored.
		assertEquals(total + 2, saved("total"));
		assertEquals(right + 1, saved("right"));
		assertEquals(1, events.posted);
	}

	public static class Events {
		int posted;

		@Subscribe
		public void onEvent(ExamCommitEvent event) {
			posted++;
		}
	}

	/** Paper 1 answered by answer(taps) and handed to the hand-in screen. */
	static ExamSureSubbmitActivity answered(String... taps) {
		// Hand-in starts the confirmation screen, which is built from that started intent.
		ExamQActivity exam = open().get();
		answer(exam, taps);
		exam.findViewById(R.id.tv_jiaojuan).performClick();
		return Robolectric.buildActivity(ExamSureSubbmitActivity.class,
				shadowOf(exam).getNextStartedActivity()).setup().get();
	}

	static void handIn(ExamSureSubbmitActivity sure) {
		sure.findViewById(R.id.tv_jiaojuan).performClick();
		// The score text stays empty until the server's reply is handled.
		TestServer.until(() -> text(sure.findViewById(R.id.tv_score)).length() > 0);
	}

	/** Paper 1 (12 points) in ExamQActivity, once its questions are shown. */
	private static ActivityController<ExamQActivity> open() {
		TestServer.start();
		ActivityController<ExamQActivity> controller = Robolectric.buildActivity(ExamQActivity.class,
				new Intent().putExtra("id", "1").putExtra("test_score", "12")).setup();
		// The whole question area becomes visible only after the paper's questions arrive.
		TestServer.until(() -> controller.get().findViewById(R.id.all).getVisibility() == View.VISIBLE);
		return controller;
	}

	/** From the current question on, taps the options at the digits of each string, then 下一题 between. */
	private static void answer(ExamQActivity exam, String... taps) {
		ListView lv = (ListView) exam.findViewById(R.id.lv);
		for (int i = 0; i < taps.length; i++) {
			if (i > 0) {
				exam.findViewById(R.id.btn_nextQ).performClick();
			}
			for (char option : taps[i].toCharArray()) {
				// option - '0' turns a digit into a list position, e.g. '3' becomes 3, so only
				// options 0 to 9 can be tapped.
				lv.performItemClick(null, option - '0', option - '0');
			}
		}
	}

	/** The papers in the list, without the PullToRefreshListView's header and footer rows. */
	private static int count(ListView lv) {
		// Returns -1 before an adapter exists, so a wait for a count keeps looping; an adapter of
		// 4 rows with one header and one footer counts 2 papers.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static int saved(String key) {
		// Integer.parseInt throws on text that is not a number.
		return Integer.parseInt(Futil.getValue(ApplicationHome.getContext(), key, 2));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}

/*
 * Drives the course and book detail screens against the replacement server that TestServer starts,
 * checking titles, section taps and the question and reply lists. open builds a screen with an
 * "id" extra, tapSection reaches a section row inside its chapter row, and text reads a TextView;
 * each test waits with TestServer.until wherever a screen fills itself from a server reply.
 */
package com.sellenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.testfragmentdemo.R;
import com.sellenex.TestServer;
import com.sellenex.pojo.BinCourseDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

	@Test
	public void coursePageShowsTheCoursePlaysAFreeSectionAndOpensAQuestion() {
		TestServer.start();
		// The question list gets its adapter only after the course reply is handled, so that is
		// what the test waits on before reading the header texts.
		PlayActivity activity = open(PlayActivity.class, "1");
		ListView questions = activity.findViewById(R.id.lv_hudong);
		TestServer.until(() -> questions.getAdapter() != null);
		assertEquals("初级会计实务", text(activity, R.id.tv_title));
		assertEquals("讲师：张老师", text(activity, R.id.tv_author));
		assertTrue(text(activity, R.id.tv_intro).startsWith("初级会计职称考试的核心科目"));

		// Chapter 1, section 0 is not bought, so the tap is refused with a toast and nothing
		// plays.
		tapSection(activity, 1, 0);
		assertEquals("您还未买本节课程，请先购买", ShadowToast.getTextOfLatestToast());
		VideoView video = activity.findViewById(R.id.video);
		// Chapter 0, section 1 is free; playback starts only after a reply, hence the wait for the
		// video to become visible.
		tapSection(activity, 0, 1);
		TestServer.until(() -> video.getVisibility() == View.VISIBLE);
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/page/course/102.html"));

		assertEquals(2, questions.getAdapter().getCount());
		// Inflates the first question's row and taps its button, which opens the reply screen for
		// that question with id "1".
		questions.getAdapter().getView(0, null, questions).findViewById(R.id.btn_addA).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseResponseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));
	}

	@Test
	public void aQuestionListsItsRepliesAndASentReplyJoinsThem() {
		// Sending a reply needs a logged-in member; the test further down sends without logging in
		// and gets the server's refusal.
		TestServer.login();
		CourseResponseActivity activity = open(CourseResponseActivity.class, "1");
		ListView replies = activity.findViewById(R.id.lv);
		TestServer.until(() -> replies.getAdapter().getCount() >= 2);
		int before = replies.getAdapter().getCount();
		// The nanoTime suffix makes the text unique, since replies sent by earlier runs stay on
		// the same server and already fill the list.
		String answer = "有借必有贷 " + System.nanoTime();
		EditText field = activity.findViewById(R.id.et_content);
		field.setText(answer);
		activity.findViewById(R.id.tv_send).performClick();
		// The sent reply must land as exactly one new row, at index before, and the input field is
		// cleared afterwards.
		TestServer.until(() -> replies.getAdapter().getCount() == before + 1);
		assertEquals(answer, ((BinCourseDetail) replies.getAdapter().getItem(before)).getContent());
		assertEquals("", field.getText().toString());
	}

	@Test
	public void anEmptyReplyIsRefusedAndALoggedOutOneShowsTheServersMessage() {
		TestServer.start();
		CourseResponseActivity activity = open(CourseResponseActivity.class, "1");
		// An empty field is refused locally: the toast is there at once, with no wait for a reply.
		activity.findViewById(R.id.tv_send).performClick();
		assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_content)).setText("没有登录的回答");
		activity.findViewById(R.id.tv_send).performClick();
		// Without TestServer.login the request still goes out and the server's own message becomes
		// the toast.
		TestServer.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bookPageShowsTheBookAndRefusesASectionNotReadable() {
		TestServer.start();
		BookDetailOfABookActivity activity = open(BookDetailOfABookActivity.class, "1");
		assertEquals("会计基础教材", text(activity, R.id.tv_title));
		assertEquals("作者：张三    ￥39", text(activity, R.id.tv_author));
		assertEquals("从零开始学会计。", text(activity, R.id.tv_intro));
		// Section 1 of chapter 0 cannot be read: the toast appears and no screen is started.
		tapSection(activity, 0, 1);
		assertEquals("本小节不支持阅读", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aReadableSectionOpensTrialReadingWithItsNameAndPage() {
		TestServer.start();
		BookDetailOfABookActivity book = open(BookDetailOfABookActivity.class, "1");
		// Section 0 is readable; the intent it starts builds the trial-reading screen, which shows
		// the section name and loads its page.
		tapSection(book, 0, 0);
		Intent next = shadowOf(book).getNextStartedActivity();
		BookShiDuActivity reading = Robolectric.buildActivity(BookShiDuActivity.class, next).setup().get();
		assertEquals("1.1 什么是会计", text(reading, R.id.tv_title));
		assertTrue(shadowOf((WebView) reading.findViewById(R.id.web)).getLastLoadedUrl().endsWith("/page/book/201.html"));
	}

	/** Starts the screen for that id and waits for its chapters when it has them. */
	private static <T extends Activity> T open(Class<T> screen, String id) {
		T activity = Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
		// Only the book screen is waited for here; the course test waits on its question list
		// itself.
		if (activity instanceof BookDetailOfABookActivity) {
			ListView chapters = activity.findViewById(R.id.lv);
			TestServer.until(() -> chapters.getAdapter() != null);
		}
		return activity;
	}

	/** Taps a section as the user does: in its chapter's row, the section's row. */
	private static void tapSection(Activity activity, int chapter, int section) {
		ListView chapters = activity.findViewById(R.id.lv);
		// Each section list lives inside a chapter row, so the row is inflated fresh with a null
		// convertView and its inner list is tapped with position and id both set to section.
		ListView sections = chapters.getAdapter().getView(chapter, null, chapters).findViewById(R.id.lv);
		sections.performItemClick(null, section, section);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

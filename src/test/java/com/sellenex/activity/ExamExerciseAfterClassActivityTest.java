/*
 * Drives the practice screen through its question sets: null is the course practice, "VIP", "KDMY"
 * and "MRYL" select the other sets, all for course id 1. The tests step through questions, answer
 * each kind of question, and use favourite, note, comment and share; open, click and text are also
 * used by ExamBackToErrorActivityTest.
 */
package com.sellenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.TestServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamExerciseAfterClassActivityTest {

	@Test
	public void practisesTheCourseWithCommentFavouriteNoteShareAndFinish() throws Exception {
		TestServer.login();
		ExamExerciseAfterClassActivity activity = open(null);
		// Drops the "1、" prefix so the title can be matched against the seed file.
		String title = text(activity, R.id.tv_title).substring(2);
		click(activity, R.id.btn_lastQ);
		// The previous-question button on the first question only shows this toast.
		assertEquals("这是第一题", ShadowToast.getTextOfLatestToast());

		// Reads the server's seed file relative to the working directory; among lines starting
		// "question|", split on "|", the one whose index-7 field is this title is taken; index 8
		// is its answer and index 1 the id used in the share link.
		String[] seed = Files.lines(Paths.get("stubs/server/seed.txt"))
				.filter(l -> l.startsWith("question|") && l.split("\\|")[7].equals(title)).findFirst().get().split("\\|");
		click(activity, R.id.rl_py);
		assertEquals("参考答案：" + seed[8], text(activity, R.id.tv_answer));

		// Two taps return the label to its starting text, so the favourite state is left as the
		// test found it.
		String favourite = text(activity, R.id.tv_collection);
		click(activity, R.id.rl_sc);
		TestServer.until(() -> !text(activity, R.id.tv_collection).equals(favourite));
		click(activity, R.id.rl_sc);
		TestServer.until(() -> text(activity, R.id.tv_collection).equals(favourite));

		click(activity, R.id.rl_bj);
		View note = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) note.findViewById(R.id.et_content)).setText("记住核算与监督");
		note.findViewById(R.id.tv_sure).performClick();
		TestServer.until(() -> "添加笔记成功".equals(ShadowToast.getTextOfLatestToast()));

		click(activity, R.id.iv_share);
		// The share tap starts a chooser; the send intent it wraps sits in EXTRA_INTENT.
		Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/page/share.html?id=" + seed[1]));

		// The course set has 12 questions: 11 taps bring each number from 2 to 12 into the title,
		// after which the button reads 完成 and finishes the screen.
		for (int i = 2; i <= 12; i++) {
			click(activity, R.id.btn_nextQ);
			assertTrue(text(activity, R.id.tv_title).startsWith(i + "、"));
		}
		assertEquals("完成", text(activity, R.id.btn_nextQ));
		click(activity, R.id.btn_nextQ);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void keyPointsComeInOrderAndEachTypeOfAnswerIsMarked() {
		TestServer.start();
		// In the VIP set the next taps land on questions 1, 5, 9 and 11, as the trailing comments
		// note.
		ExamExerciseAfterClassActivity activity = open("VIP");
		assertEquals("VIP题库", text(activity, R.id.tv_top));
		assertEquals("1、会计的基本职能是?", text(activity, R.id.tv_title));
		// A wrong option marks wrong and a later tap on the right one re-marks it right, so the
		// mark follows the latest choice.
		tap(activity, 1);
		assertEquals(R.drawable.answerwrong, mark(activity));
		tap(activity, 0);
		assertEquals(R.drawable.answerright, mark(activity));

		click(activity, R.id.btn_nextQ); // 5: A,B,D
		// Multi-choice taps add up: A and B still mark wrong, and adding D completes A,B,D and
		// marks it right.
		tap(activity, 0);
		tap(activity, 1);
		assertEquals(R.drawable.answerwrong, mark(activity));
		tap(activity, 3);
		assertEquals(R.drawable.answerright, mark(activity));

		click(activity, R.id.btn_nextQ); // 9: 0 错
		tap(activity, 0);
		assertEquals(R.drawable.answerright, mark(activity));

		click(activity, R.id.btn_nextQ); // 11: fill-in
		assertEquals("完成", text(activity, R.id.btn_nextQ));
		((EditText) activity.findViewById(R.id.et_tk)).setText("所有者权益");
		assertEquals(R.drawable.answerright, mark(activity));

		assertEquals("考点密押", text(open("KDMY"), R.id.tv_top));
		// The daily set holds a single question, so 完成 shows at once alongside the submit button.
		ExamExerciseAfterClassActivity daily = open("MRYL");
		assertEquals("每日一练", text(daily, R.id.tv_top));
		assertEquals("完成", text(daily, R.id.btn_nextQ));
		assertEquals(View.VISIBLE, daily.findViewById(R.id.btn_mryl_submit).getVisibility());
	}

	static ExamExerciseAfterClassActivity open(String name) {
		Intent intent = new Intent().putExtra("id", "1").putExtra("title", "初级会计实务").putExtra("name", name);
		ExamExerciseAfterClassActivity activity = Robolectric.buildActivity(ExamExerciseAfterClassActivity.class, intent).setup().get();
		// An empty title means the questions have not arrived yet.
		TestServer.until(() -> text(activity, R.id.tv_title).length() > 0);
		return activity;
	}

	private static void tap(ExamExerciseAfterClassActivity activity, int option) {
		ListView options = (ListView) activity.findViewById(R.id.lv);
		// Unlike the other helpers, this passes a freshly inflated row as the clicked view.
		options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
	}

	private static int mark(ExamExerciseAfterClassActivity activity) {
		// The mark is identified by the resource id its drawable was created from, read through
		// the Robolectric shadow.
		return shadowOf(((ImageView) activity.findViewById(R.id.iv_or)).getDrawable()).getCreatedFromResId();
	}

	static void click(ExamExerciseAfterClassActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

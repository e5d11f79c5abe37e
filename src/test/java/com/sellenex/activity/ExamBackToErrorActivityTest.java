/*
 * Builds a wrong answer, a favourite and a note through the practice screens, then checks that the
 * wrong-question, favourite and note lists each show that question and that tapping a note reopens
 * it. The helpers open, click and text come from ExamExerciseAfterClassActivityTest; the two row
 * methods find a question's position by its title in any screen extending ExamBackToErrorActivity.
 */
package com.sellenex.activity;

import static com.sellenex.activity.ExamExerciseAfterClassActivityTest.click;
import static com.sellenex.activity.ExamExerciseAfterClassActivityTest.open;
import static com.sellenex.activity.ExamExerciseAfterClassActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExamBackToErrorActivityTest {

	@Test
	public void listsTheMembersWrongNotedAndFavouriteQuestionsAndATapShowsOne() {
		TestServer.login();
		ExamExerciseAfterClassActivity daily = open("MRYL");
		// substring(2) drops the "1、" number prefix, e.g. "1、会计的基本职能是?" becomes "会计的基本职能是?", the
		// form the lists show.
		String wrong = text(daily, R.id.tv_title).substring(2);
		click(daily, R.id.btn_mryl_submit); // nothing chosen: answered wrong
		// Submitting the daily question finishes the screen once the server answers.
		TestServer.until(daily::isFinishing);

		ExamExerciseAfterClassActivity practice = open(null);
		String kept = text(practice, R.id.tv_title).substring(2);
		// Tapping only when the label reads 收藏 keeps the question a favourite even if earlier runs
		// already stored it, since a second tap would remove it.
		if (text(practice, R.id.tv_collection).equals("收藏")) {
			click(practice, R.id.rl_sc);
			TestServer.until(() -> text(practice, R.id.tv_collection).equals("已收藏"));
		}
		String note = "笔记" + System.nanoTime();
		click(practice, R.id.rl_bj);
		// The note editor is a PopupWindow, reached as the application's latest popup.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.et_content)).setText(note);
		pop.findViewById(R.id.tv_sure).performClick();
		// The popup closes only after the note reply is handled.
		TestServer.until(() -> !pop.isShown());

		row(ExamBackToErrorActivity.class, "错题", wrong);
		row(ExamMyCollectionActivity.class, "收藏", kept);
		// ExamMyNotesActivity goes through the second row method, so its list rows carry the title
		// in tv_name and the note text in tv_info.
		ExamMyNotesActivity notes = Robolectric.buildActivity(ExamMyNotesActivity.class, new Intent().putExtra("id", "1")).setup().get();
		ListView list = (ListView) notes.findViewById(R.id.lv);
		int at = row(notes, kept);
		View row = list.getAdapter().getView(at, null, list);
		assertEquals(note, ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
		// Tapping the note row starts the practice screen for that one question, shown with the 笔记
		// header and still marked as favourite.
		list.performItemClick(row, at, at);

		Intent one = shadowOf(notes).getNextStartedActivity();
		ExamExerciseAfterClassActivity shown = Robolectric.buildActivity(ExamExerciseAfterClassActivity.class, one).setup().get();
		assertEquals("笔记", text(shown, R.id.tv_top));
		assertEquals(kept, text(shown, R.id.tv_title));
		assertEquals("已收藏", text(shown, R.id.tv_collection));
	}

	private static void row(Class<? extends ExamBackToErrorActivity> screen, String top, String title) {
		ExamBackToErrorActivity activity = Robolectric.buildActivity(screen, new Intent().putExtra("id", "1")).setup().get();
		assertEquals(top, text(activity, R.id.tv_title));
		row(activity, title);
	}

	/**
	 * Inflates every row with a null convertView and returns the first whose tv_name equals title;
	 * a title that is absent fails the test.
	 */
	private static int row(ExamBackToErrorActivity activity, String title) {
		ListView list = (ListView) activity.findViewById(R.id.lv);
		TestServer.until(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError(title + " is not listed");
	}
}

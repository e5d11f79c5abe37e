/*
 * Robolectric tests for the chapter list and the per-section practice screen, run against the
 * server returned by TestServer.start(). The first test waits for the chapter adapter, then
 * inflates rows from it. It clicks a section inside a chapter row and checks the intent that opens
 * ExamZhangjieLianXiTiActivity, and it also renders a chapter that has no sections. The second
 * test launches that practice screen with the same extras and steps through its questions until it
 * finishes.
 */
package com.sellenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.TestServer;
import com.sellenex.adapter.SingleAdapter;
import com.sellenex.pojo.BinJie;
import com.sellenex.pojo.BinZhang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamZhangjieLianxiActivityTest {

	@Test
	public void listsTheChaptersWithTheirSectionsAndASectionOpensItsPractice() {
		TestServer.start();
		Intent intent = new Intent().putExtra("id", "1").putExtra("title", "初级会计实务").putExtra("name", "初级会计实务");
		ExamZhangjieLianxiActivity activity = Robolectric.buildActivity(ExamZhangjieLianxiActivity.class, intent).setup().get();
		ListView chapters = (ListView) activity.findViewById(R.id.lv);
		// The chapter list is filled from an asynchronous server reply, so rows are read only
		// after the adapter has been set.
		TestServer.until(() -> chapters.getAdapter() != null);
		assertEquals("初级会计实务", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// getView(0, null, ...) inflates a fresh row for the first chapter, which gives access to
		// its nested section list without any layout or scrolling.
		View chapter = chapters.getAdapter().getView(0, null, chapters);
		assertEquals("第一章 会计概述", ((TextView) chapter.findViewById(R.id.tv_name)).getText().toString());
		ListView sections = (ListView) chapter.findViewById(R.id.lv);

		// Position 1 is the chapter's second section. Of the extras checked below, id1 repeats the
		// course id "1" from the launching intent, and title carries the course title through.
		sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, 1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExamZhangjieLianXiTiActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("id1"));
		assertEquals("1", opened.getStringExtra("id2"));
		assertEquals("102", opened.getStringExtra("id3"));
		assertEquals("初级会计实务", opened.getStringExtra("title"));

		BinZhang empty = new BinZhang(); // a chapter without sections yet
		empty.setName("第三章");
		empty.setJie(new ArrayList<BinJie>());
		// The adapter is built directly with an empty section list, to show that a chapter row
		// still gets its name when it has no sections.
		View shown = new SingleAdapter(Arrays.asList(empty), "1", 0, "初级会计实务").getView(0, null, chapters);
		assertEquals("第三章", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void aSectionPractisesOnlyThatSectionsQuestions() {
		TestServer.start();
		// These extras match the ones asserted on the opened intent in the first test, so this
		// opens the same section's practice.
		Intent intent = new Intent().putExtra("id1", "1").putExtra("id2", "1").putExtra("id3", "102").putExtra("title", "初级会计实务");
		ExamZhangjieLianXiTiActivity activity = Robolectric.buildActivity(ExamZhangjieLianXiTiActivity.class, intent).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.tv_title);
		// Question text arrives asynchronously, and a non-empty title marks the first question as
		// loaded.
		TestServer.until(() -> title.length() > 0);
		Set<String> shown = new HashSet<>();
		// Each title starts with its 1-based number and "、", and substring(2) strips that prefix
		// (only correct for one-digit numbers), e.g. "1、下列属于流动资产的是?" becomes "下列属于流动资产的是?". A set
		// is used, so question order does not matter, only that exactly these three appear.
		for (int i = 1; i <= 3; i++) {
			assertTrue(title.getText().toString().startsWith(i + "、"));
			shown.add(title.getText().toString().substring(2));
			// The third click is expected to leave the last question and finish the activity, as
			// asserted after the loop.
			activity.findViewById(R.id.btn_nextQ).performClick();
		}
		assertEquals(new HashSet<>(Arrays.asList("下列属于流动资产的是?", "下列属于会计信息质量要求的有?", "企业的库存现金属于非流动资产。")), shown);
		assertTrue(activity.isFinishing());
	}
}

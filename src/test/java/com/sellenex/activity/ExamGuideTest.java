/*
 * Walks the exam handbook from its list of types, through a type's entries, to an entry's page,
 * checking what each intent carries to the next screen.
 */
package com.sellenex.activity;

import static com.sellenex.activity.ExamPaperTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.testfragmentdemo.R;
import com.sellenex.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 应试指南: the handbook types, a type's entries and an entry's page. */
@RunWith(RobolectricTestRunner.class)
public class ExamGuideTest {

	@Test
	public void aTypeListsItsEntriesAndAnEntryShowsItsPage() {
		TestServer.start();
		ExamGuideToExamActivity guide = Robolectric.buildActivity(ExamGuideToExamActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		ListView types = (ListView) guide.findViewById(R.id.lv);
		// No wait precedes this count, so the three types are present as soon as setup returns.
		assertEquals(3, types.getAdapter().getCount());
		// The type at position 1 passes id "2" together with the course id it was opened with.
		types.performItemClick(null, 1, 1);
		Intent intent = shadowOf(guide).getNextStartedActivity();
		assertEquals("2", intent.getStringExtra("id"));
		assertEquals("1", intent.getStringExtra("courses_id"));

		ExamProfileActivity profile = Robolectric.buildActivity(ExamProfileActivity.class, intent).setup().get();
		assertEquals("考试介绍", text(profile.findViewById(R.id.text)));
		ListView entries = (ListView) profile.findViewById(R.id.lv);
		// A type's entries come from a server reply, hence the wait.
		TestServer.until(() -> entries.getAdapter() != null);
		assertEquals(1, entries.getAdapter().getCount());
		entries.performItemClick(null, 0, 0);
		intent = shadowOf(profile).getNextStartedActivity();

		ExamZhiNanContentActivity page = Robolectric.buildActivity(ExamZhiNanContentActivity.class, intent).setup().get();
		assertEquals("初级会计职称考试介绍", text(page.findViewById(R.id.tv_title)));
		// The page screen loads exactly the url extra it was started with.
		assertEquals(intent.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
		assertTrue(intent.getStringExtra("url").endsWith("/page/handbook/3.html"));
	}
}

/*
 * Robolectric tests for course search in SearchMainActivity and book search in BookSearch. Typing
 * a term searches with no button press, and results fill a pull-to-refresh list. Dragging up asks
 * for more results and dragging down refreshes, and searched terms are kept as history. Tapping a
 * result opens its detail screen with the item's id. names() reads result names from the list
 * adapter, pull() simulates a finger drag and type() sets the search text.
 */
package com.sellenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.TestServer;
import com.sellenex.pojo.ExamCourse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void courseSearchPagesKeepsHistoryAndOpensACourse() {
		TestServer.start();
		SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
		PullToRefreshListView results = activity.findViewById(R.id.lv_search);
		// Setting the text alone starts the search.
		type(activity, "会计");
		TestServer.until(() -> names(results).size() == 2);
		assertEquals(Arrays.asList("初级会计实务", "注册会计师审计"), names(results));

		// Dragging up asks for the next page; the server has no more, hence the "暂无更多数据" toast.
		pull(results, -1);
		TestServer.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// Dragging down refreshes. Once refreshing stops, the list still holds two results,
		// replaced rather than appended.
		pull(results, 1);
		TestServer.until(() -> !results.isRefreshing());
		assertEquals(2, names(results).size());

		// A term with no matches shows the tv_no_search view.
		type(activity, "没有这门课");
		TestServer.until(() -> activity.findViewById(R.id.tv_no_search).getVisibility() == View.VISIBLE);
		// Clearing the text brings back the history, which holds the two terms searched so far.
		type(activity, "");
		ListView history = activity.findViewById(R.id.lv_lishi);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_lishi).getVisibility());
		assertEquals(2, history.getAdapter().getCount());
		// The history order is not relied on: the row holding "会计" is picked, whichever index it
		// has.
		int term = history.getAdapter().getItem(0).equals("会计") ? 0 : 1;
		history.performItemClick(null, term, term);
		TestServer.until(() -> activity.findViewById(R.id.ll_search).getVisibility() == View.VISIBLE);
		assertEquals(2, names(results).size());

		// Clearing the history shows the ll_zanwu view and hides the history list.
		activity.findViewById(R.id.tv_clear).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_zanwu).getVisibility());
		assertEquals(View.GONE, history.getVisibility());

		// Position 1 skips the header row at 0, so this taps the first course, whose id is "1".
		results.getRefreshableView().performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));
	}

	@Test
	public void bookSearchPagesKeepsItsOwnHistoryAndOpensABook() {
		TestServer.start();
		BookSearch activity = Robolectric.buildActivity(BookSearch.class).setup().get();
		PullToRefreshListView results = activity.findViewById(R.id.lv_search);
		type(activity, "会计");
		TestServer.until(() -> names(results).size() == 1);
		assertEquals("会计基础教材", names(results).get(0));
		pull(results, -1);
		TestServer.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, names(results).size());

		results.getRefreshableView().performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookDetailOfABookActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));

		type(activity, "");
		// Book search keeps its own history with the one term typed here. A new SearchMainActivity
		// shows its ll_zanwu view.
		assertEquals(1, ((ListView) activity.findViewById(R.id.lv_lishi)).getAdapter().getCount());
		SearchMainActivity courses = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
		assertEquals(View.VISIBLE, courses.findViewById(R.id.ll_zanwu).getVisibility());
	}

	private static void type(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.et)).setText(text);
	}

	/** The names the result list shows (its header and footer rows carry no item). */
	private static List<String> names(PullToRefreshListView results) {
		List<String> names = new ArrayList<>();
		ListAdapter adapter = results.getRefreshableView().getAdapter();
		// A null adapter gives an empty list, so the wait conditions can poll before any results
		// arrive.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Header and footer rows hold no ExamCourse and are skipped.
			if (adapter.getItem(i) instanceof ExamCourse) {
				names.add(((ExamCourse) adapter.getItem(i)).getName());
			}
		}
		return names;
	}

	/** Drags the list half its height down (direction 1) or up (-1) as a finger does, and lets go. */
	private static void pull(PullToRefreshListView list, int direction) {
		// The drag starts at the list's centre and moves half its height; e.g. with height 800 and
		// direction 1, y goes from 400 to 800 in ten moves of 40.
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f, dy = direction * list.getHeight() / 2f;
		// All events share one timestamp.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Fails at once if the drag did not put the list into the refreshing state.
		assertTrue("the pull started a refresh", list.isRefreshing());
	}
}

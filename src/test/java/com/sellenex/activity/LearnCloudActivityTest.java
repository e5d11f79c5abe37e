/*
 * Robolectric test of the main tabbed screen. Each of the four radio buttons should leave exactly
 * one visible fragment of the expected class, give its own button the pressed drawable and give
 * the other three their normal drawable. The exam tab additionally opens a picker popup once the
 * server has replied. The shown() helper finds the visible fragment and fails if more than one is
 * visible.
 */
package com.sellenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.example.testfragmentdemo.R;
import com.sellenex.TestServer;
import com.sellenex.fragment.Learn_Fragment;
import com.sellenex.fragment.LlyExam2_Fragment;
import com.sellenex.fragment.Mall_Fragment;
import com.sellenex.fragment.My_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LearnCloudActivityTest {

	@Test
	public void startsOnTheFirstTabAndEachTabShowsItsFragmentAndMarksItsButton() {
		TestServer.start();
		LearnCloudActivity activity = Robolectric.buildActivity(LearnCloudActivity.class).setup().get();
		assertTrue(shown(activity) instanceof Learn_Fragment);

		// These four arrays are parallel, indexed by tab: radio id, normal drawable, pressed
		// drawable and expected fragment class.
		int[] radios = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4};
		int[] normal = {R.drawable.rb01, R.drawable.rb02, R.drawable.rb03, R.drawable.rb04};
		int[] pressed = {R.drawable.rb01_pressed, R.drawable.rb02_pressed, R.drawable.rb03_pressed, R.drawable.rb04_pressed};
		Class<?>[] fragments = {Learn_Fragment.class, LlyExam2_Fragment.class, Mall_Fragment.class, My_Fragment.class};
		// The order 1, 2, 3, 0 visits every tab and ends by returning to the first, which was
		// already showing at launch.
		for (int tab : new int[] {1, 2, 3, 0}) {
			activity.findViewById(radios[tab]).performClick();
			// Only the exam tab (index 1) must wait, for its picker popup after the server reply;
			// for every other tab the condition is true at once.
			TestServer.until(() -> tab != 1 || shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
			assertEquals(fragments[tab], shown(activity).getClass());
			for (int i = 0; i < radios.length; i++) {
				// getCreatedFromResId reports which drawable resource a background was loaded
				// from, so this checks the exact pressed/normal resource per button.
				assertEquals(i == tab ? pressed[i] : normal[i],
						shadowOf(activity.findViewById(radios[i]).getBackground()).getCreatedFromResId());
			}
		}
		// the exam tab's picker lists the server's two categories
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(2, ((ExpandableListView) picker.getContentView().findViewById(R.id.pickerList))
				.getExpandableListAdapter().getGroupCount());
	}

	/**
	 * Returns null when no fragment is visible, which makes the instanceof and class assertions
	 * fail.
	 */
	private static Fragment shown(LearnCloudActivity activity) {
		Fragment visible = null;
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				assertEquals("one fragment shown at a time", null, visible);
				visible = fragment;
			}
		}
		return visible;
	}
}

package com.sellenex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.example.testfragmentdemo.R;
import com.sellenex.TestServer;
import com.sellenex.activity.BookSearch;
import com.sellenex.activity.LearnCloudActivity;
import com.sellenex.activity.SearchMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {

	@Test
	public void theLearnTabShownAtStartOpensTheCourseSearch() {
		TestServer.start();
		LearnCloudActivity activity = Robolectric.buildActivity(LearnCloudActivity.class).setup().get();
		activity.findViewById(R.id.tv_search).performClick();
		assertEquals(SearchMainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMallTabOpensTheBookSearch() {
		TestServer.start();
		LearnCloudActivity activity = Robolectric.buildActivity(LearnCloudActivity.class).setup().get();
		activity.findViewById(R.id.radio3).performClick();
		TestServer.until(() -> true);
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof Mall_Fragment) {
				fragment.getView().findViewById(R.id.tv_search).performClick();
			}
		}
		assertEquals(BookSearch.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

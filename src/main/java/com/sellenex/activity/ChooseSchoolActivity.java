/*
 * Hosts the school-choosing screen: on creation it puts a new ChooseSchoolFragment into the
 * fl_school container in one replace transaction, which removes any fragment already there.
 */
package com.sellenex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.example.testfragmentdemo.R;
import com.sellenex.fragment.ChooseSchoolFragment;

public class ChooseSchoolActivity extends FragmentActivity {

	private ChooseSchoolFragment chooseSchoolFragment;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_school);
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		chooseSchoolFragment = new ChooseSchoolFragment();
		fragmentTransaction.replace(R.id.fl_school, chooseSchoolFragment);
		fragmentTransaction.commit();
	}
}

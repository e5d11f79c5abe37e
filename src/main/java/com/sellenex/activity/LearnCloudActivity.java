/*
 * Hosts four tab fragments in R.id.fl_main and switches between them from a RadioGroup. onCreate
 * builds all four fragments at once and adds the first. Each later check change sets the pressed
 * drawable on the chosen button only and calls switchContent. switchContent hides the visible
 * fragment and adds or shows the target, so fragments keep their state. Back sends the user to the
 * home screen and does not finish this activity.
 */
package com.sellenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.event.Fragment2Event;
import com.example.testfragmentdemo.R;
import com.sellenex.fragment.Learn_Fragment;
import com.sellenex.fragment.LlyExam2_Fragment;
import com.sellenex.fragment.Mall_Fragment;
import com.sellenex.fragment.My_Fragment;

import org.greenrobot.eventbus.EventBus;

public class LearnCloudActivity extends FragmentActivity {

	private RadioGroup rg;
	private RadioButton radio1;
	/**
	 * fragment holds the one currently shown; switchContent compares the target against it.
	 */
	Fragment learnFragment, examFragment,mallFragment, myFragment, fragment;
	private RadioButton radio2;
	private RadioButton radio3;
	private RadioButton radio4;
	private FragmentManager fragmentManager;
	/**
	 * Set only in setDefaultFragment and used by switchContent, so setDefaultFragment has to run
	 * before any tab change.
	 */
	private FragmentManager mFm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_cloud_activity);
		fragmentManager = this.getSupportFragmentManager();
		rg = (RadioGroup) findViewById(R.id.rg);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);
		radio4 = (RadioButton) findViewById(R.id.radio4);
		((RadioButton) rg.findViewById(R.id.radio1)).setChecked(true);

		learnFragment = new Learn_Fragment();
		examFragment = new LlyExam2_Fragment();
		mallFragment = new Mall_Fragment();
		myFragment = new My_Fragment();

		fragment = learnFragment;
		// 默认为首页
		setDefaultFragment(fragment);
		// The listener is attached after radio1 is already checked, so the start-up check does not
		// call switchContent; setDefaultFragment shows the first tab instead.
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio1:
					radio1.setBackgroundResource(R.drawable.rb01_pressed);
					radio2.setBackgroundResource(R.drawable.rb02);
					radio3.setBackgroundResource(R.drawable.rb03);
					radio4.setBackgroundResource(R.drawable.rb04);
					switchContent(learnFragment);
					break;
				case R.id.radio2:
					radio1.setBackgroundResource(R.drawable.rb01);
					radio2.setBackgroundResource(R.drawable.rb02_pressed);
					radio3.setBackgroundResource(R.drawable.rb03);
					radio4.setBackgroundResource(R.drawable.rb04);
					switchContent(examFragment);
					// Posted on the default EventBus each time the second tab is chosen, after the
					// switch has been scheduled.
					EventBus.getDefault().post(new Fragment2Event());
					
					break;
				case R.id.radio3:
					radio1.setBackgroundResource(R.drawable.rb01);
					radio2.setBackgroundResource(R.drawable.rb02);
					radio3.setBackgroundResource(R.drawable.rb03_pressed);
					radio4.setBackgroundResource(R.drawable.rb04);
					switchContent(mallFragment);
					break;
				case R.id.radio4:
					radio1.setBackgroundResource(R.drawable.rb01);
					radio2.setBackgroundResource(R.drawable.rb02);
					radio3.setBackgroundResource(R.drawable.rb03);
					radio4.setBackgroundResource(R.drawable.rb04_pressed);
					switchContent(myFragment);
					break;
				default:
					break;
				}
			}
		});
	}

	private void setDefaultFragment(Fragment fm) {
		mFm = this.getSupportFragmentManager();
		FragmentTransaction transaction = mFm.beginTransaction();
		// The first fragment is added without a hide, since nothing is shown yet.
		transaction.add(R.id.fl_main, fm).commit();
		fragment = fm;
	}

	/**
	 * 实现Fragment的切换
	 * 
	 *
	 */

	public void switchContent(Fragment to) {
		// Choosing the tab that is already shown makes no transaction.
		if (fragment != to) {
			FragmentTransaction transaction = mFm.beginTransaction();
			// The first visit to a tab adds it and later visits only show it. Example: learn to
			// exam adds exam and hides learn; going back to learn hides exam and shows learn.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(fragment)
						.add(R.id.fl_main, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(fragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			// Updated right after the commit call so the next switch hides this fragment.
			fragment = to;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// super is not called, so the activity stays alive under the home screen and comes back
		// with its tabs as they were.
		Intent setIntent = new Intent(Intent.ACTION_MAIN);
		setIntent.addCategory(Intent.CATEGORY_HOME);
		setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(setIntent);
	}

}

/*
 * Shows the saved nick_name, or 登录 when no member_id is saved. A tap opens the info screen or the
 * login screen, based on the same check made at tap time. The name is refreshed both in onResume
 * and when the fragment is shown again after being hidden, because showing a hidden fragment does
 * not call onResume.
 */
package com.sellenex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.LoginActivity;
import com.sellenex.activity.MyInfoActivity;
import com.sellenex.control.Futil;

/** The "me" tab: the saved nick name, or 登录; a tap opens my info, or the login when logged out. */
public class My_Fragment extends Fragment {
	private TextView tv_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), loggedIn() ? MyInfoActivity.class : LoginActivity.class));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showName();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showName();
		}
	}

	private boolean loggedIn() {
		// An empty member_id also covers "never saved", since getValue returns "" in that case.
		return !Futil.getValue(getActivity(), "member_id", 2).equals("");
	}

	private void showName() {
		tv_name.setText(loggedIn() ? Futil.getValue(getActivity(), "nick_name", 2) : "登录");
	}
}

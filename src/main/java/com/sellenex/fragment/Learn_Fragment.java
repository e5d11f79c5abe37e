package com.sellenex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.SearchMainActivity;

/** The courses tab: a search bar that opens the course search. */
public class Learn_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_bar, container, false);
		TextView search = (TextView) view.findViewById(R.id.tv_search);
		search.setHint(hint());
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), searchScreen()));
			}
		});
		return view;
	}

	protected String hint() {
		return "搜索课程";
	}

	protected Class<?> searchScreen() {
		return SearchMainActivity.class;
	}
}

package com.sellenex.fragment;

import com.sellenex.activity.BookSearch;

/** The books tab: a search bar that opens the book search. */
public class Mall_Fragment extends Learn_Fragment {

	@Override
	protected String hint() {
		return "搜索图书";
	}

	@Override
	protected Class<?> searchScreen() {
		return BookSearch.class;
	}
}

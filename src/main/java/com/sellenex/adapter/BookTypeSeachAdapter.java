/*
 * Fills item_course rows from ExamCourse items: the name goes in tv_name and a two-line summary
 * goes in tv_info.
 */
package com.sellenex.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.ExamCourse;

import java.util.List;

/** Rows of the book search: name, then author, price, original price and introduction. */
public class BookTypeSeachAdapter extends RowAdapter<ExamCourse> {

	public BookTypeSeachAdapter(List<ExamCourse> list) {
		super(list, R.layout.item_course);
	}

	/**
	 * The summary is the author, four spaces, the price after ￥, the original price in full-width
	 * brackets, then a new line and the intro. For example, price 30 and oprice 45 give
	 * ￥30（原价￥45）.
	 */
	@Override
	protected void bind(View row, ExamCourse item, int position) {
		((TextView) row.findViewById(R.id.tv_name)).setText(item.getName());
		((TextView) row.findViewById(R.id.tv_info)).setText(item.getAuthor() + "    ￥" + item.getPrice()
				+ "（原价￥" + item.getOprice() + "）\n" + item.getIntro());
	}
}

/*
 * Fills item_course rows with a course's name and a line that gives its lecturer and price.
 */
package com.sellenex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.ExamCourse;

import java.util.List;

/** Rows of the course search: name, then lecturer and price. */
public class CourseSeachAdapter extends RowAdapter<ExamCourse> {

	public CourseSeachAdapter(Context context, List<ExamCourse> list) {
		super(list, R.layout.item_course);
	}

	/**
	 * tv_info reads 讲师： and the author, four spaces, then ￥ and the price. Author A with price 20
	 * gives 讲师：A    ￥20, and a null field prints as the text null.
	 */
	@Override
	protected void bind(View row, ExamCourse item, int position) {
		((TextView) row.findViewById(R.id.tv_name)).setText(item.getName());
		((TextView) row.findViewById(R.id.tv_info)).setText("讲师：" + item.getAuthor() + "    ￥" + item.getPrice());
	}
}

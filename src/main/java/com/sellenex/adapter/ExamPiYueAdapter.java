package com.sellenex.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.testfragmentdemo.R;

import java.util.List;

/** Rows of 批阅记录 and 学习统计: each item's first string over its second. */
public class ExamPiYueAdapter extends RowAdapter<String[]> {

	public ExamPiYueAdapter(List<String[]> list) {
		super(list, R.layout.item_course);
	}

	@Override
	protected void bind(View row, String[] item, int position) {
		((TextView) row.findViewById(R.id.tv_name)).setText(item[0]);
		((TextView) row.findViewById(R.id.tv_info)).setText(item[1]);
	}
}

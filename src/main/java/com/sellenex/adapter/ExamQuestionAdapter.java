package com.sellenex.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinLianXi;

import java.util.List;

/** Rows of a member's questions: the title, and under it the note's text where there is one. */
public class ExamQuestionAdapter extends RowAdapter<BinLianXi> {

	public ExamQuestionAdapter(List<BinLianXi> list) {
		super(list, R.layout.item_course);
	}

	@Override
	protected void bind(View row, BinLianXi item, int position) {
		((TextView) row.findViewById(R.id.tv_name)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.tv_info)).setText(item.getContent());
	}
}

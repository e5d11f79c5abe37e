package com.sellenex.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinZhiNan;

import java.util.List;

/** Rows of the exam guide: the title of each handbook entry. */
public class ExamZhiNanAdapter extends RowAdapter<BinZhiNan> {

	public ExamZhiNanAdapter(List<BinZhiNan> list) {
		super(list, R.layout.item_text);
	}

	@Override
	protected void bind(View row, BinZhiNan item, int position) {
		((TextView) row).setText(item.getTitle());
	}
}

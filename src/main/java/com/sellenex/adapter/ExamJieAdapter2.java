package com.sellenex.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinJie;

import java.util.List;

/** Rows of a chapter's sections; the chosen section (cho "1") is shown in blue. */
public class ExamJieAdapter2 extends RowAdapter<BinJie> {

	public ExamJieAdapter2(List<BinJie> list) {
		super(list, R.layout.item_text);
	}

	@Override
	protected void bind(View row, BinJie item, int position) {
		TextView name = (TextView) row;
		name.setText(item.getName());
		name.setTextColor(row.getResources().getColor(
				"1".equals(item.getCho()) ? R.color.blue_zi : R.color.black_cover));
	}
}

package com.sellenex.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.ExamModelTest2;

import java.util.List;

/** Rows of the mock exam papers: name, then size, time, submissions and the member's last result. */
public class ExamSerchAdapter extends RowAdapter<ExamModelTest2> {

	public ExamSerchAdapter(List<ExamModelTest2> list) {
		super(list, R.layout.item_course);
	}

	@Override
	protected void bind(View row, ExamModelTest2 item, int position) {
		((TextView) row.findViewById(R.id.tv_name)).setText(item.getName());
		((TextView) row.findViewById(R.id.tv_info)).setText(item.getTest_num() + "题  " + item.getTest_score()
				+ "分  " + item.getTest_time() + "分钟  " + item.getReply_num() + "人已交卷  上次答"
				+ item.getAnswer_num() + "题，对" + item.getRight_num() + "题");
	}
}

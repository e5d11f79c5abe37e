package com.sellenex.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinForKaoShi;

import java.util.List;

/**
 * The answer card: one numbered cell a question. With flag "0" a cell shows answered (blue) or
 * not (grey); with flag "1" right (answerright), wrong (answerwrong) or not answered (grey).
 */
public class ExamSureSubbmitAdapter extends RowAdapter<BinForKaoShi> {
	private String flag;

	public ExamSureSubbmitAdapter(List<BinForKaoShi> list, String flag) {
		super(list, R.layout.item_card);
		this.flag = flag;
	}

	@Override
	protected void bind(View row, BinForKaoShi item, int position) {
		((TextView) row).setText(String.valueOf(position + 1));
		if (item.getNum().equals("0")) {
			row.setBackgroundResource(R.drawable.bg_gray_rounded);
		} else if (flag.equals("0")) {
			row.setBackgroundResource(R.drawable.bg_blue_rounded);
		} else {
			row.setBackgroundResource(item.getNum().equals("1") ? R.drawable.answerright : R.drawable.answerwrong);
		}
	}
}

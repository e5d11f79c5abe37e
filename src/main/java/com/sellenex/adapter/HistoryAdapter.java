package com.sellenex.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.testfragmentdemo.R;

import java.util.List;

/** Rows of the search history: one search term each. */
public class HistoryAdapter extends RowAdapter<String> {

	public HistoryAdapter(List<String> list) {
		super(list, R.layout.item_text);
	}

	@Override
	protected void bind(View row, String item, int position) {
		((TextView) row).setText(item);
	}
}

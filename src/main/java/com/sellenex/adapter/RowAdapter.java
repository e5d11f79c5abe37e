/*
 * Backs a BaseAdapter with a list. A row is inflated from the single layout only when the ListView
 * offers no recycled view, and every row, new or recycled, is then passed to the subclass's bind.
 */
package com.sellenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** An adapter over list whose rows all come from one layout and are filled by bind. */
public abstract class RowAdapter<T> extends BaseAdapter {
	protected List<T> list;
	private int layout;

	RowAdapter(List<T> list, int layout) {
		this.list = list;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		// The count follows the list's current size, so the caller must call notifyDataSetChanged
		// after changing it.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		}
		// bind also runs on recycled rows, so it must set everything it shows, or values from
		// another item stay visible.
		bind(convertView, list.get(position), position);
		return convertView;
	}

	protected abstract void bind(View row, T item, int position);
}

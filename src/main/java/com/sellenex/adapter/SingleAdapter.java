/*
 * Shows a list of chapters, each row holding the chapter name and a nested list of its sections
 * driven by an ExamJieAdapter2. getView builds that nested list and attaches a click listener
 * whose action depends on mode: it opens an exercise screen, opens a reading screen, or hands the
 * clicked section to the Handler given through setHandler. In mode 2 the listener also rewrites
 * the chosen flag of every section in the shared chapter list, so the list passed in is changed in
 * place.
 */
package com.sellenex.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.BookShiDuActivity;
import com.sellenex.activity.ExamZhangjieLianXiTiActivity;
import com.sellenex.control.Futil;
import com.sellenex.control.SetViewHeight;
import com.sellenex.pojo.BinJie;
import com.sellenex.pojo.BinZhang;
import com.sellenex.tool.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class SingleAdapter extends BaseAdapter {

	private List<BinZhang> list;
	private String id;
	/**
	 * Picks the branch taken by the section click listener; 0 to 3 act, while 4 and any other
	 * value do nothing.
	 */
	private int mode;
	String title;
	/**
	 * Null until setHandler is called; modes 2 and 3 send to it without a null check, so it must
	 * be set before sections are clicked in those modes.
	 */
	private Handler handler;

	/**
	 * Leaves id and title null and mode at 0, so a section click takes the mode 0 branch with null
	 * id1 and title extras.
	 */
	public SingleAdapter(ArrayList<BinZhang> list) {
		this.list = list;

	}

	/**
	 * Overwritten on every getView call, so it holds the nested adapter of the row built most
	 * recently, which need not be the row that was clicked.
	 */
	private ExamJieAdapter2 adapter;

	public SingleAdapter(List<BinZhang> list, String id, int mode) {
		this.list = list;
		this.id = id;
		this.mode = mode;
	}

	public SingleAdapter(List<BinZhang> list, String id, int mode, String title) {
		this.list = list;
		this.id = id;
		this.mode = mode;
		this.title = title;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.exam_jie_item, null);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.lv = (ListViewForScrollView) convertView
					.findViewById(R.id.lv);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final BinZhang bin = list.get(position);
		holder.name.setText(bin.getName());
		adapter = new ExamJieAdapter2(bin.getJie());
		holder.lv.setAdapter(adapter);
		// The size check keeps get(0) from throwing on a chapter with no sections.
		if (bin.getJie().size() > 0) {
			System.out.println("fff  " + bin.getJie().get(0).getId());
		}
		SetViewHeight.setListViewHeightBasedOnChildren(holder.lv);
		holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View item, int jiePosition,
					long rowId) {
				if (mode == 0) {
					Intent intent = new Intent(parent.getContext(),
							ExamZhangjieLianXiTiActivity.class);
					intent.putExtra("id1", id);
					intent.putExtra("id2", bin.getId());
					intent.putExtra("id3", bin.getJie().get(jiePosition).getId());
					intent.putExtra("title", title);
					parent.getContext().startActivity(intent);
				} else if (mode == 1) {
					// getRead must not be null here; only the exact string "1" opens the reading
					// screen, and anything else shows a message instead.
					if (bin.getJie().get(jiePosition).getRead().equals("1")) {
						Intent intent = new Intent(parent.getContext(),
								BookShiDuActivity.class);
						intent.putExtra("id", bin.getJie().get(jiePosition).getId());
						intent.putExtra("url", bin.getJie().get(jiePosition).getUrl());
						intent.putExtra("name", bin.getJie().get(jiePosition)
								.getName());
						parent.getContext().startActivity(intent);
					} else {
						Futil.showMessage("本小节不支持阅读");
					}
				} else if (mode == 2) {
					// Mark only the clicked section as chosen
					for (int i = 0; i < list.size(); i++) {
						// Example: with two chapters of three sections each, a click on chapter 1
						// section 2 sets cho to "1" only at (1, 2) and "0" at the other five, so
						// at most one section in the whole list is chosen.
						for (int j = 0; j < list.get(i).getJie().size(); j++) {
							if (i == position && j == jiePosition) {
								list.get(i).getJie().get(j).setCho("1");
							} else {
								list.get(i).getJie().get(j).setCho("0");
							}
						}
					}
					if (list.get(position).getJie().get(jiePosition).getRead()
							.equals("1")) {
						Bundle bundle = new Bundle();
						bundle.putString("id", bin.getJie().get(jiePosition).getId());
						bundle.putString("url", bin.getJie().get(jiePosition).getUrl());
						bundle.putString("name", bin.getJie().get(jiePosition)
								.getName());
						Message obtain = Message.obtain();
						obtain.setData(bundle);
						obtain.what = 99999;
						handler.sendMessage(obtain);
					} else {
						Futil.showMessage("您还未买本节课程，请先购买");
					}

					// The outer refresh runs getView again for visible rows, which builds new
					// nested adapters that read the updated flags.
					notifyDataSetChanged();
					adapter.notifyDataSetChanged();
				} else if (mode == 3) {
					if (bin.getJie().get(jiePosition).getRead().equals("1")) {
						Message obtain = Message.obtain();
						obtain.obj = bin.getJie().get(jiePosition).getUrl();
						obtain.what = 95;
						handler.sendMessage(obtain);
					} else {
						// A section that cannot be read still notifies the handler, with an empty
						// message that carries no URL.
						handler.sendEmptyMessage(96);
					}
				} else if (mode == 4) {

				}
			}
		});
		return convertView;

	}

	class ViewHolder {
		TextView name;
		ListViewForScrollView lv;
	}
}

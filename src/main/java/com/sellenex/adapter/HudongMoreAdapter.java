/*
 * Shows Hudong posts as rows with the poster's avatar, name, content, answer count and time. Each
 * row also has a button that opens CourseResponseActivity with the post's id as the "id" extra.
 * Rows cache their child views in a ViewHolder stored as the row's tag. The adapter reads the list
 * on each call without copying it.
 */
package com.sellenex.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.CourseResponseActivity;
import com.sellenex.pojo.Hudong;
import com.sellenex.view.RoundImageView;

import java.util.ArrayList;

public class HudongMoreAdapter extends BaseAdapter{
	/**
	 * Kept by reference; the caller changes it and then calls notifyDataSetChanged.
	 */
	private ArrayList<Hudong> list_HudongS;

	public HudongMoreAdapter(ArrayList<Hudong> list_HudongS){
		this.list_HudongS = list_HudongS;
	}
	@Override
	public int getCount() {
		return list_HudongS.size();
	}

	@Override
	public Object getItem(int position) {
		return list_HudongS.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_hudong_more_item, null);
			holder.member_head = (RoundImageView) convertView.findViewById(R.id.member_head);
			holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.reply_num = (TextView) convertView.findViewById(R.id.reply_num);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.btn_addA = (TextView) convertView.findViewById(R.id.btn_addA);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Goes through getItem so the row and its button share the same item object.
		final Hudong hudong = (Hudong) getItem(position);
		holder.member_head.setImageUrl(parent.getContext(), hudong.getMember_head());
		holder.member_name.setText(hudong.getMember_name());
		holder.content.setText(hudong.getContent());
		// The answer count is shown with a fixed suffix appended.
		holder.reply_num.setText(hudong.getReply_num() + "个回答");
		holder.time.setText(hudong.getTime());
		// The listener is replaced on each bind because the row may be recycled; it captures this
		// position's final hudong, so the button opens the post the row currently shows.
		holder.btn_addA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starts the screen from the parent's context, which is also used to load the
				// avatar, so no Context field is needed.
				parent.getContext().startActivity(new Intent(parent.getContext(), CourseResponseActivity.class)
					.putExtra("id", hudong.getId()));
			}
		});
		return convertView;
	}

	class ViewHolder {
		RoundImageView member_head;
		TextView member_name, reply_num, time, content;
		TextView btn_addA;
	}
}

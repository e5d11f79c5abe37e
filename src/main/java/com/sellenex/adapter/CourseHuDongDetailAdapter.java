/*
 * Renders BinCourseDetail entries as rows with avatar, member name, content, time and an optional
 * reply count. Each row is inflated once, and its child views are cached in a ViewHolder stored as
 * the row's tag, so recycled rows skip the findViewById lookups.
 */
package com.sellenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinCourseDetail;
import com.sellenex.view.RoundImageView;

import java.util.List;

public class CourseHuDongDetailAdapter extends BaseAdapter{
	/**
	 * Kept by reference, so the caller's later changes show up once notifyDataSetChanged is
	 * called.
	 */
	private List<BinCourseDetail> list;

	public CourseHuDongDetailAdapter(List<BinCourseDetail> list){
		this.list = list;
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
		final ViewHolder holder;
		// A null convertView means a fresh row; otherwise the holder from the recycled row is
		// reused and only the data below is rebound.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_huodong_detail_item, null);
			holder.member_head = (RoundImageView) convertView.findViewById(R.id.member_head);
			holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.reply_num = (TextView) convertView.findViewById(R.id.reply_num);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.tv_reply_num = (TextView) convertView.findViewById(R.id.tv_reply_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		BinCourseDetail hudong = list.get(position);
		// The parent's context loads the avatar, so the adapter keeps no Context field of its own.
		holder.member_head.setImageUrl(parent.getContext(), hudong.getMember_head());
		holder.member_name.setText(hudong.getMember_name());
		holder.content.setText(hudong.getContent());
		holder.time.setText(hudong.getTime());
		// Both branches set visibility, because a recycled row would otherwise keep the reply
		// label state of the item it showed before; a non-null reply is shown with a fixed suffix.
		if (hudong.getReply()!=null) {
			holder.tv_reply_num.setVisibility(View.VISIBLE);
			holder.tv_reply_num.setText(hudong.getReply()+"个评论");
		}else {
			holder.tv_reply_num.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
		RoundImageView member_head;
		TextView member_name, reply_num, time, content;
		TextView tv_reply_num;
	}
}

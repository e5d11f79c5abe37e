/*
 * Shows the options of the practice question at index. Each row has the option key with a
 * separator, the option text, and an icon and background chosen by whether the option is marked
 * chosen. Everything is read through list.get(index).getOptions(), so index and the options list
 * must stay valid while the adapter is attached. Rows reuse their child views through a ViewHolder
 * in the row's tag. Unlike ExamKaoShiAdapter, it never hides the option key.
 */
package com.sellenex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinLianXi;
import com.sellenex.pojo.BinOptions;

import java.util.List;

public class ExamLXAdapter extends BaseAdapter {
	private List<BinLianXi> list;
	private Context context;
	/**
	 * Fixed at construction; another question needs a new adapter instance.
	 */
	private int index;
	public ExamLXAdapter(Context context,List<BinLianXi> list,int index){
		this.context = context;
		this.list = list;
		this.index = index;
	}
	public int getCount() {
		return list.get(index).getOptions().size();
	}
	
	public Object getItem(int position) {
		return list.get(index).getOptions().get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_lanxiti_item, null);
			holder = new ViewHolder();
			holder.tv_option = (TextView) convertView.findViewById(R.id.tv_option);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
			holder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Text and drawables are bound only inside this branch, so an empty options list leaves
		// the row's fields untouched and only hides the container.
		if(!list.get(index).getOptions().isEmpty()){
			holder.ll_all.setVisibility(View.VISIBLE);
			BinOptions bin = list.get(index).getOptions().get(position);
			// The separator is appended here, so the key itself should hold only the option label.
			holder.tv_option.setText(bin.getKey() +"、 ");
			holder.tv_content.setText(bin.getValue());
			Resources resources = context.getResources(); 
			// "1" marks a chosen option with the highlighted icon and background; any other value
			// gets the plain pair, and a null choice throws.
			if(bin.getChioce().equals("1")){
				holder.img.setImageResource(R.drawable.xly_1a28);	
				Drawable btnDrawable=resources.getDrawable(R.drawable.corners_lianxiti_bg);
				holder.rl_all.setBackgroundDrawable(btnDrawable);
			}else{
				holder.img.setImageResource(R.drawable.xly_1n28);
				Drawable btnDrawable=resources.getDrawable(R.drawable.corners_lianxiti_bg2);
				holder.rl_all.setBackgroundDrawable(btnDrawable);
			}
		}else{
			// Logs the empty case and hides the row container.
			Log.v("TAG", "没有");
			holder.ll_all.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	class ViewHolder{
		TextView tv_option,tv_content;
		ImageView img;
		LinearLayout ll_all;
		RelativeLayout rl_all;
	}
}

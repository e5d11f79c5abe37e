/*
 * Lists the answer options of a single question, the one at index in the question list. Each
 * option is marked chosen or not by its icon and row background. getCount, getItem and getView all
 * read list.get(index).getOptions(), so index must stay valid for the list and the options list
 * must not be null. Rows reuse their child views through a ViewHolder kept in the row's tag.
 */
package com.sellenex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinForKaoShi;
import com.sellenex.pojo.BinOptions;

import java.util.List;

public class ExamKaoShiAdapter extends BaseAdapter{
	private List<BinForKaoShi> list;
	private Context context;
	/**
	 * Set only in the constructor, so showing another question needs a new adapter.
	 */
	private int index;
	public ExamKaoShiAdapter(Context context,List<BinForKaoShi> list,int index){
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
		// Key and text are bound before the checks below, so every row shows its option whatever
		// its choice state.
		BinOptions bin = list.get(index).getOptions().get(position);
		holder.tv_option.setText(bin.getKey());
		holder.tv_content.setText(bin.getValue());
		// Resources are fetched per row to load the two background drawables.
		Resources resources = context.getResources(); 
		if(!list.get(index).getOptions().isEmpty()){
			holder.ll_all.setVisibility(View.VISIBLE);
			// A choice of "1" selects the highlighted icon and background, and any other value
			// gets the plain pair; getChioce must not return null, or equals throws.
			if(list.get(index).getOptions().get(position).getChioce().equals("1")){
				holder.img.setImageResource(R.drawable.xly_1a28);
				Drawable btnDrawable=resources.getDrawable(R.drawable.corners_lianxiti_bg);
				holder.rl_all.setBackgroundDrawable(btnDrawable);
			}else{
				holder.img.setImageResource(R.drawable.xly_1n28);
				Drawable btnDrawable=resources.getDrawable(R.drawable.corners_lianxiti_bg2);
				holder.rl_all.setBackgroundDrawable(btnDrawable);
			}
			// test type "2" hides the option letter
			if(list.get(index).getTest_type().equals("2")){
				holder.tv_option.setVisibility(View.GONE);
			}else{
				// Visibility is set in both branches because a recycled row may come from a
				// question of another test type.
				holder.tv_option.setVisibility(View.VISIBLE);
			}
		}else{
			// Hides the whole option container when the question has no options.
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

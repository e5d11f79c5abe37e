/*
 * Fills a plain list from an array of strings, one row per entry, using one of two row layouts
 * chosen by rowStyle. refreshData sets the string to mark as selected. The row whose text equals
 * that string gets blue text and a visible data_iv, and a null checkStr marks no row. setList
 * swaps in a new array and redraws.
 */
package com.sellenex.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;

public class DataAdapter2 extends BaseAdapter {

    private String[] mDatas;
    private Context context;
    private String checkStr;
    /**
     * A value of 1 selects data_textview2; any other value selects data_textview3.
     */
    private int rowStyle = 1;

    public DataAdapter2(Context context, String[] mDatas, int rowStyle) {
        this.context = context;
        this.mDatas = mDatas;
        this.rowStyle = rowStyle;
    }

    public void refreshData(String check) {
        this.checkStr = check;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array gives zero rows rather than failing.
        return mDatas == null ? 0 : mDatas.length;
    }

    @Override
    public Object getItem(int position) {
        return mDatas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (rowStyle == 1) {
            view = View.inflate(context, R.layout.data_textview2, null);
        } else {
            view = View.inflate(context, R.layout.data_textview3, null);
        }

        TextView textView = (TextView) view.findViewById(R.id.data_text);
        textView.setText(mDatas[position]);

        ImageView data_iv = (ImageView) view.findViewById(R.id.data_iv);
        ImageView data_icon = (ImageView) view.findViewById(R.id.data_icon);
        // Example: with checkStr "B" and mDatas {"A","B"}, only row 1 is marked. Matching is exact
        // and case-sensitive.
        if (checkStr != null && checkStr.equals(mDatas[position])) {

            textView.setTextColor(context.getResources().getColor(R.color.blue_zi));
            data_iv.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void setList(String[] datas) {
        // A null or empty array is ignored and the current data is kept, but the list is still
        // redrawn.
        if (datas != null && datas.length > 0) {
            mDatas = datas;
        }
        notifyDataSetChanged();
    }
}
